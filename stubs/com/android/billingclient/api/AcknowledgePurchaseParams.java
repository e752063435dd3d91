// Stand-in for Google Play Billing Library in this project: names the purchase to acknowledge.
package com.android.billingclient.api;

public class AcknowledgePurchaseParams {

    final String m_purchaseToken;

    private AcknowledgePurchaseParams(String purchaseToken) {
        m_purchaseToken = purchaseToken;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {

        private String m_purchaseToken = null;

        private Builder() {
        }

        public Builder setPurchaseToken(String purchaseToken) {
            m_purchaseToken = purchaseToken;
            return this;
        }

        /**
         * A missing token still builds here; Play Billing's build throws instead.
         */
        public AcknowledgePurchaseParams build() {
            return new AcknowledgePurchaseParams(m_purchaseToken);
        }
    }
}
