// Stand-in for Google Play Billing Library in this project: the product a purchase flow is for.
package com.android.billingclient.api;

import java.util.List;

/**
 * Carries the product details list to launchBillingFlow, which reads only the first entry; the
 * builders store what they are given and check nothing.
 */
public class BillingFlowParams {

    final List<ProductDetailsParams> m_productDetailsParamsList;

    private BillingFlowParams(List<ProductDetailsParams> productDetailsParamsList) {
        m_productDetailsParamsList = productDetailsParamsList;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {

        private List<ProductDetailsParams> m_productDetailsParamsList = null;

        private Builder() {
        }

        public Builder setProductDetailsParamsList(List<ProductDetailsParams> productDetailsParamsList) {
            m_productDetailsParamsList = productDetailsParamsList;
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams(m_productDetailsParamsList);
        }
    }

    public static class ProductDetailsParams {

        final ProductDetails m_productDetails;

        private ProductDetailsParams(ProductDetails productDetails) {
            m_productDetails = productDetails;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static class Builder {

            private ProductDetails m_productDetails = null;

            private Builder() {
            }

            public Builder setProductDetails(ProductDetails productDetails) {
                m_productDetails = productDetails;
                return this;
            }

            public ProductDetailsParams build() {
                return new ProductDetailsParams(m_productDetails);
            }
        }
    }
}
