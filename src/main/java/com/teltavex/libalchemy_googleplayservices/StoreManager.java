package com.teltavex.libalchemy_googleplayservices;

import android.app.Activity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.List;

/**
 * Manages the connection to the billing client and exposes the billing
 * response codes as long values.
 */
public class StoreManager {
	/** Billing response code: {@link BillingClient.BillingResponseCode#OK} */
    public static final long BILLING_RESPONSE_RESULT_OK = 0L;
	/** Billing response code: {@link BillingClient.BillingResponseCode#USER_CANCELED}. */
    public static final long BILLING_RESPONSE_RESULT_USER_CANCELED = 1L;
	/** Billing response code: {@link BillingClient.BillingResponseCode#SERVICE_UNAVAILABLE}. */
    public static final long BILLING_RESPONSE_RESULT_SERVICE_UNAVAILABLE = 2L;
	/** Billing response code: {@link BillingClient.BillingResponseCode#BILLING_UNAVAILABLE}. */
    public static final long BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3L;
	/** Billing response code: {@link BillingClient.BillingResponseCode#ITEM_UNAVAILABLE}. */
    public static final long BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4L;
	/** Billing response code: {@link BillingClient.BillingResponseCode#DEVELOPER_ERROR}. */
    public static final long BILLING_RESPONSE_RESULT_DEVELOPER_ERROR = 5L;
	/** Billing response code: {@link BillingClient.BillingResponseCode#ERROR}. */
    public static final long BILLING_RESPONSE_RESULT_ERROR = 6L;
	/** Billing response code: {@link BillingClient.BillingResponseCode#ITEM_ALREADY_OWNED}. */
    public static final long BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7L;
	/** Billing response code: {@link BillingClient.BillingResponseCode#ITEM_NOT_OWNED}. */
    public static final long BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8L;

	/**
	 * The common store manager instance
	 *
	 * @see #manager()
	 */
    private static StoreManager m_storeManager = new StoreManager();

	/**
	 * The current client object
	 *
	 * @see #client()
	 */
	private BillingClient m_client = null;

	/**
	 * Adapts the billing library's purchase listener to this class's listener, wrapping each
	 * Purchase in a PurchaseInfo.
	 */
	private static class TempListener implements com.android.billingclient.api.PurchasesUpdatedListener {
		public StoreManager storeManager;
		public com.teltavex.libalchemy_googleplayservices.StoreManager.PurchasesUpdatedListener listener;

		@Override
		public void onPurchasesUpdated(
			BillingResult billingResult,
			List<Purchase> purchases
		) {
			List<com.teltavex.libalchemy_googleplayservices.StoreManager.PurchaseInfo> mappedPurchases = 
				new ArrayList<com.teltavex.libalchemy_googleplayservices.StoreManager.PurchaseInfo>();

			// A null purchase list is passed on as an empty list.
			if (purchases != null) {
				for (Purchase purchase : purchases) {
					mappedPurchases.add(
						new com.teltavex.libalchemy_googleplayservices.StoreManager.PurchaseInfo(purchase)
					);
				}
			}

			// Only OK results reach the listener. Cancellations and errors are dropped here.
			if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
				// The listener given to bind is called without a null check.
				listener.onPurchasesUpdated(storeManager, mappedPurchases);
			}
		}
	}

	/**
	 * Listener for completed purchase updates, delivered as PurchaseInfo wrappers.
	 */
	public interface PurchasesUpdatedListener {
		void onPurchasesUpdated(StoreManager storeManager, List<PurchaseInfo> purchases);
	}

	/**
	 * Thin wrapper exposing only products, token and acknowledgement state of a Purchase.
	 */
	public static class PurchaseInfo {
		Purchase m_p;

		public PurchaseInfo(Purchase p) {
			m_p = p;
		}
		
		public List<String> products() {
			return m_p.getProducts();
		}

		public String purchaseToken() {
			return m_p.getPurchaseToken();
		}

		public boolean isAcknowledged() {
			return m_p.isAcknowledged();
		}
	}

	/**
	 * Holds the newest client from bind until its setup callback copies it into m_client.
	 */
	private BillingClient m_inProgressClient;

	/**
	 * Returns the common store manager instance. This is the only instance
	 * available throughout the app.
	 *
	 * @return The store manager
	 */
    public static StoreManager manager() {
        // The single instance is created when the class is loaded.
        return m_storeManager;
    }

    public void bind(
    	Activity activity,
    	com.teltavex.libalchemy_googleplayservices.StoreManager.PurchasesUpdatedListener listener
	) {
    	// Each bind creates a new listener and client, tied to the listener passed in.
    	TempListener purchaseListener = new TempListener();
    	purchaseListener.listener = listener;
    	purchaseListener.storeManager = this;

        BillingClient client = BillingClient.newBuilder(activity)
			.enablePendingPurchases()
			.setListener(purchaseListener)
			.build();
		// Set before startConnection, so the setup callback can copy it.
		m_inProgressClient = client;

		client.startConnection(
			new BillingClientStateListener() {
				@Override
				public void onBillingSetupFinished(BillingResult billingResult) {
					// Copies the newest in-progress client whatever code setup reported, so
					// client() is non-null from here on.
					m_client = m_inProgressClient;
				}
				@Override
				public void onBillingServiceDisconnected() {
					// Both references are cleared, and client() returns null until a later setup
					// finishes.
					m_client = null;
					m_inProgressClient = null;
				}
			}
		);
    }

    public void unbind(Activity activity) {
    	// Only drops the references. The activity argument is not used.
    	m_client = null;
    	m_inProgressClient = null;
    }

	public void acknowledgePurchase(PurchaseInfo purchase) {
		AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
			.setPurchaseToken(purchase.purchaseToken())
			.build();

		// Only unacknowledged purchases are sent. m_client is dereferenced, so setup from bind
		// must have finished.
		if (!purchase.isAcknowledged()) {
			m_client.acknowledgePurchase(
				acknowledgePurchaseParams,
				new AcknowledgePurchaseResponseListener() {
					// The acknowledgement result is ignored.
					@Override
					public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
					}
				}
			);
		}
	}

	/**
	 * Returns the client instance in-use by this store manager
	 *
	 * @return The client
	 */
    public BillingClient client() { return m_client; }

    /**
	 * Stub ctor for a singleton
	 */
	private StoreManager() { }
}
