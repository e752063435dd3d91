// Stand-in for Google Play Billing Library in this project: a client of an in-memory store that
// answers unpaid. Only setPaidProductsForTesting (tests only) makes products paid; a purchase flow
// for a paid product makes it owned. Listeners are told on the main thread.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Serves billing from an in-memory store shared by every client instead of Google Play:
 * startConnection always answers OK, and launchBillingFlow ignores the activity, shows no purchase
 * screen and settles at once, posting OK with a new purchase for a paid product and USER_CANCELED
 * otherwise.
 */
public class BillingClient {

    public interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public interface ProductType {
        String INAPP = "inapp";
    }

    // The store, shared by all clients: the products the user has paid for, and the purchases
    // (owned products) by purchase token.
    private static final Set<String> m_paidProductIds = new HashSet<>();
    private static final Map<String, Purchase> m_purchasesByToken = new HashMap<>();
    private static int m_purchaseCount = 0;

    private final PurchasesUpdatedListener m_listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        m_listener = listener;
    }

    /** Test hook: empties the store, then records that the user has paid for the given products. */
    public static void setPaidProductsForTesting(String... productIds) {
        m_paidProductIds.clear();
        m_purchasesByToken.clear();
        m_purchaseCount = 0;
        Collections.addAll(m_paidProductIds, productIds);
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {

        private PurchasesUpdatedListener m_listener = null;

        private Builder() {
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            m_listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(m_listener);
        }
    }

    public void startConnection(BillingClientStateListener listener) {
        p_post(() -> listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK)));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        Purchase purchase = m_purchasesByToken.get(params.m_purchaseToken);
        int responseCode = BillingResponseCode.ITEM_NOT_OWNED;
        if (purchase != null) {
            purchase.m_acknowledged = true;
            responseCode = BillingResponseCode.OK;
        }
        BillingResult result = new BillingResult(responseCode);
        p_post(() -> listener.onAcknowledgePurchaseResponse(result));
    }

    /**
     * Every product asked for gets details carrying only its id, whereas the real library returns
     * only products set up in Play Console.
     */
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        List<ProductDetails> productDetailsList = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.m_productList) {
            productDetailsList.add(new ProductDetails(product.m_productId));
        }
        p_post(() -> listener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK), productDetailsList));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        String productId = params.m_productDetailsParamsList.get(0).m_productDetails.m_productId;

        for (Purchase owned : m_purchasesByToken.values()) {
            if (owned.getProducts().contains(productId)) {
                return new BillingResult(BillingResponseCode.ITEM_ALREADY_OWNED);
            }
        }

        if (m_paidProductIds.contains(productId)) {
            m_purchaseCount++;
            Purchase purchase = new Purchase(productId, "purchase-token-" + m_purchaseCount);
            m_purchasesByToken.put(purchase.getPurchaseToken(), purchase);
            List<Purchase> purchases = Collections.singletonList(purchase);
            p_post(() -> m_listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), purchases));
        } else {
            p_post(() -> m_listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null));
        }
        return new BillingResult(BillingResponseCode.OK);
    }

    private static void p_post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
