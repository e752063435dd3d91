// Stand-in for Google Play Billing Library in this project: the result of a billing call.
package com.android.billingclient.api;

public class BillingResult {

    private final int m_responseCode;

    BillingResult(int responseCode) {
        m_responseCode = responseCode;
    }

    public int getResponseCode() {
        return m_responseCode;
    }
}
