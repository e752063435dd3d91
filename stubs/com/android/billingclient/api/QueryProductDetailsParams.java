// Stand-in for Google Play Billing Library in this project: the products whose details are asked for.
package com.android.billingclient.api;

import java.util.List;

/**
 * Carries the product ids that queryProductDetailsAsync turns into details; the builders store
 * what they are given and check nothing.
 */
public class QueryProductDetailsParams {

    final List<Product> m_productList;

    private QueryProductDetailsParams(List<Product> productList) {
        m_productList = productList;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {

        private List<Product> m_productList = null;

        private Builder() {
        }

        public Builder setProductList(List<Product> productList) {
            m_productList = productList;
            return this;
        }

        public QueryProductDetailsParams build() {
            return new QueryProductDetailsParams(m_productList);
        }
    }

    public static class Product {

        final String m_productId;

        private Product(String productId) {
            m_productId = productId;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static class Builder {

            private String m_productId = null;

            private Builder() {
            }

            // Only in-app products exist in this store, so the type is not kept.
            public Builder setProductType(String productType) {
                return this;
            }

            public Builder setProductId(String productId) {
                m_productId = productId;
                return this;
            }

            public Product build() {
                return new Product(m_productId);
            }
        }
    }
}
