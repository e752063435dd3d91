// Stand-in for Google Play Billing Library in this project: a purchase of one product.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public class Purchase {

    private final String m_productId;
    private final String m_purchaseToken;
    boolean m_acknowledged = false;

    Purchase(String productId, String purchaseToken) {
        m_productId = productId;
        m_purchaseToken = purchaseToken;
    }

    public List<String> getProducts() {
        return Collections.singletonList(m_productId);
    }

    public String getPurchaseToken() {
        return m_purchaseToken;
    }

    public boolean isAcknowledged() {
        return m_acknowledged;
    }
}
