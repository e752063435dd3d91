package com.teltavex.libalchemy_googleplayservices;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.teltavex.libalchemy.AlertDialogHelpers;
import com.teltavex.libalchemy.PackageInfoUtilities;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This helper will automatically manage a purchase dialog.
 *
 * Call {@link #bindToActivity(Activity, StoreManager.PurchasesUpdatedListener)}
 * before making purchases and {@link #unbindFromActivity(Activity)} when the
 * activity is done with them.
 */
public class InAppPurchaseUIHelper {

	/**
	 * This is a contract for a callback method to be called by
	 * {@link #purchaseDialogWithRestore}.
	 */
	public interface PurchaseInlineResponse {
		/**
		 * A callback method that is called when a {@link #purchaseDialogWithRestore}
		 * purchase finishes.
		 *
		 * @param requestCode
		 *            The request code for the given purchase intent.
		 * @param code
		 *            The response code of the purchase intent.
		 * @param data
		 *            Other data provided with the response code.
		 */
		void didFinishWithResult(int requestCode, int code, Intent data);
	}

	/**
	 * This is a contract for a callback method to be called on
	 * {@link #handleActivityResult}.
	 */
	public interface HandleActivityResultCallback {
		/**
		 * Called when an in-app purchase has been made.
		 *
		 * @param productId
		 *            The in-app product id for the given product
		 *
		 * @see InAppPurchaseUIHelper#handleActivityResult
		 */
		void madePurchaseWithID(String productId);
	}

	/**
	 * Binds this activity for in-app purchasing.
	 *
	 * @param activity
	 *            The activity to bind to this service
	 * @param listener
	 *            The listener to call when successful purchases are made
	 */
	public static void bindToActivity(Activity activity,
    		StoreManager.PurchasesUpdatedListener listener) {
    	StoreManager.manager().bind(activity, listener);
    }

	/**
	 * Ceases the binding of this activity for in-app purchasing. If the activity
	 * was not bound, then nothing will happen.
	 *
	 * @param activity
	 *            The activity to unbind to this service
     */
    public static void unbindFromActivity(Activity activity) {
    	StoreManager.manager().unbind(activity);
    }

	/**
	 * Launches a dialog to purchase the given
	 * <code>productID</code> and report the result to the given
	 * <code>response</code>'s {@link PurchaseInlineResponse#didFinishWithResult}
	 * callback method. The display text parameter should be the
	 * already-localized product name.
	 *
	 * @param dialogActivity
	 *            The Android activity to start a purchase with
	 * @param displayText
	 *            The name to show to the user for the requested product
	 * @param productID
	 *            The product ID that the user can buy with this dialog
	 * @param requestID
	 *            The request ID that the purchase complete callback should use
	 * @param simulated
	 *            Whether to run the purchase flow through Google Play or to
	 *            show a local fake purchase dialog. The latter should only be
	 *            used for testing.
	 * @param response
	 *            The response to fire once the purchase succeeds
	 *
	 * @see #handleActivityResult(Activity, int, Intent, boolean,
	 * InAppPurchaseUIHelper.HandleActivityResultCallback)
	 * @see PurchaseInlineResponse#didFinishWithResult(int , int , Intent)
	 */
	public static void purchaseDialogWithRestore(final Activity dialogActivity,
												 String displayText,
												 final String productID,
												 final int requestID,
												 boolean simulated,
												 final PurchaseInlineResponse response) {
		// The simulated path never contacts the billing client and always reports a success built
		// locally.
		if (simulated) {
			String messageFormat = "Do you want to buy one %s for free?";
			String message = String.format(messageFormat, displayText);

			AlertDialogHelpers.showWithTitleMessageOKCancelButtons(
				dialogActivity,
				"Confirm Your Fake In App Purchase",
				message,
				"Buy", "Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							JSONObject json = new JSONObject();
							json.put("productId", productID);

							// Mimic the data of a real purchase result
							Intent intent = new Intent();
							// Stored as a long 0, so getLongExtra in handleActivityResult reads it
							// as OK.
							intent.putExtra("RESPONSE_CODE", 0L);
							intent.putExtra("InAppPurchaseUIHelper.AlreadyOwned", true);
							intent.putExtra("INAPP_PURCHASE_DATA", json.toString());
							intent.putExtra("INAPP_DATA_SIGNATURE", "");

							if (response != null) {
								// The result goes straight to the response with RESULT_OK and does
								// not pass through onActivityResult.
								response.didFinishWithResult(requestID, Activity.RESULT_OK, intent);
							}
						} catch (JSONException e) {
							Log.e("InAppPurchaseUIHelper", "Fake product exception");
							Log.e("InAppPucrhaseUIHelper", Log.getStackTraceString(e));
						}
					}
				}
			);
			return;
		}

		// Null until setup started by bind has finished, and again after a disconnect or unbind.
		BillingClient client = StoreManager.manager().client();

		if (client == null) {
			AlertDialogHelpers.showWithTitleMessageCancelButton(
				dialogActivity,
				"Error",
				"Unable to contact Google Play",
				"OK"
			);
			return;
		}

		// Returns without a dialog or callback when package info is unavailable.
		if (PackageInfoUtilities.applicationPackageInfoForActivity(dialogActivity) == null) {
			return;
		}

		List<QueryProductDetailsParams.Product> products = new ArrayList<QueryProductDetailsParams.Product>();

		// Queries exactly one in-app (INAPP) product, the requested ID.
		products.add(
			QueryProductDetailsParams.Product.newBuilder()
			.setProductType(BillingClient.ProductType.INAPP)
			.setProductId(productID)
			.build()
		);

		QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
			.setProductList(products)
			.build();

		// The response arrives later, and dialogActivity, productID and response are used only
		// then.
		client.queryProductDetailsAsync(
			queryProductDetailsParams,
			new ProductDetailsResponseListener() {
				@Override
				public void onProductDetailsResponse(
					BillingResult billingResult,
					List<ProductDetails> productDetailsList
				) {
					try {
						// A non-OK code or an empty list ends the flow with nothing logged and no
						// callback.
						if (billingResult.getResponseCode() == 0 && productDetailsList.size() > 0) {
							List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<BillingFlowParams.ProductDetailsParams>();

							productDetailsParamsList.add(
								BillingFlowParams.ProductDetailsParams.newBuilder()
									.setProductDetails(productDetailsList.get(0))
									.build()
							);

							BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
								.setProductDetailsParamsList(productDetailsParamsList)
								.build();

							// This result only reports whether the flow started. The purchase
							// outcome arrives through the listener registered in bind.
							BillingResult result = client.launchBillingFlow(dialogActivity, billingFlowParams);

							if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
								// The int code is widened and compared with the long constant for
								// an already-owned item.
								if (result.getResponseCode() == StoreManager.BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED) {
									JSONObject json = new JSONObject();
									json.put("productId", productID);

									// Report an already owned item like a completed purchase
									Intent intent = new Intent();
									// Built in the same shape as the simulated purchase, so
									// handleActivityResult treats an owned item as bought.
									intent.putExtra("RESPONSE_CODE", 0L);
									intent.putExtra("InAppPurchaseUIHelper.AlreadyOwned", true);
									intent.putExtra("INAPP_PURCHASE_DATA", json.toString());
									intent.putExtra("INAPP_DATA_SIGNATURE", "");

									if (response != null) {
										response.didFinishWithResult(requestID, Activity.RESULT_OK, intent);
									}
								} else {
									// Other failures are only logged, and the response is not
									// called.
									Log.e("InappPurchaseUIHelper", "Failure: " + result + " vs " + BillingClient.BillingResponseCode.OK);
								}
							}
						}
					} catch (JSONException e) {
						Log.e("InAppPurchaseUIHelper", Log.getStackTraceString(e));
					}
				}
			}
		);
	}

	/**
	 * Handles the result of a purchase from
	 * {@link #purchaseDialogWithRestore}. If successful, this will call the
	 * given callback's {@link HandleActivityResultCallback#madePurchaseWithID(String)}
	 * method with the purchased product ID.
	 *
	 * @param activity
	 *            The activity that is handling this result
	 * @param code
	 *            The result code from the activity
	 * @param userData
	 *            The data attached to this result
	 * @param simulated
	 *            Whether the intent in the
	 *            {@link #purchaseDialogWithRestore} method was simulated
	 * @param callback
	 *            The callback method to call once the result is determined
	 *
	 * @see HandleActivityResultCallback#madePurchaseWithID(String)
	 **/
	public static void handleActivityResult(Activity activity,
			int code,
			Intent userData,
			boolean simulated,
			HandleActivityResultCallback callback) {
		// Read as a long first. getLongExtra returns the default when the extra was stored with
		// another type.
		long responseCode = userData.getLongExtra("RESPONSE_CODE", -1);

		// The response code may also have been stored as an int
		if (responseCode == -1) {
			// Still -1 when the extra is absent under both types.
			responseCode = userData.getIntExtra("RESPONSE_CODE", -1);
		}
		String purchaseData = userData.getStringExtra("INAPP_PURCHASE_DATA");
		String dataSignature = userData.getStringExtra("INAPP_DATA_SIGNATURE");

		// The long code is compared with BillingResponseCode.OK, which is 0.
		if (code == Activity.RESULT_OK && responseCode == BillingClient.BillingResponseCode.OK) {
			try {
				JSONObject purchase = new JSONObject(purchaseData);
				// Throws JSONException when productId is missing. The catch below then skips the
				// callback.
				String productID = purchase.getString("productId");

				if (callback != null) {
					callback.madePurchaseWithID(productID);
				}
			} catch (JSONException e) {
				Log.e("InAppPurchaseUIHelper", "Invalid JSON" + Log.getStackTraceString(e));
			}
		} else {
			// Covers both a non-OK activity result and a non-OK response code. The code logged is
			// -1 when none was found.
			Log.e("InAppPurchaseUIHelper", "Got error : " + responseCode);
		}
	}
}
