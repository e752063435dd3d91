// Stand-in for Google Play Billing Library in this project: the details of one product.
package com.android.billingclient.api;

public class ProductDetails {

    final String m_productId;

    ProductDetails(String productId) {
        m_productId = productId;
    }
}
