// Stand-in for Google Play Billing Library in this project: told when an acknowledgement is done.
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {

    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
