// Stand-in for Google Play Billing Library in this project: told of the connection to the store.
package com.android.billingclient.api;

public interface BillingClientStateListener {

    void onBillingSetupFinished(BillingResult billingResult);

    /**
     * Never called by this stub's client; the real service can disconnect.
     */
    void onBillingServiceDisconnected();
}
