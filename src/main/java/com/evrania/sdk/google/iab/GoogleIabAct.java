/*
 * start puts the callback in sCallback and the order in intent extras; onCreate then chains three
 * asynchronous steps, each answering on the main thread: IabHelper setup, the store purchase flow,
 * and GoogleIabOrdersHandler delivery. Each path ends in report. report disposes the helper,
 * clears the static callback and finishes the activity before it calls the game back. Because the
 * callback is cleared first, a second report finds no callback.
 */
package com.evrania.sdk.google.iab;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.evrania.sdk.google.iab.callbacks.GoogleIabCallback;
import com.evrania.sdk.google.iab.entity.GoogleIabError;
import com.evrania.sdk.google.iab.entity.GoogleIabResult;
import com.evrania.sdk.google.iab.gutils.IabHelper;
import com.evrania.sdk.google.iab.gutils.IabResult;
import com.evrania.sdk.google.iab.gutils.Purchase;
import com.evrania.sdk.google.iab.utils.GoogleIabLogger;
import com.evrania.sdk.google.iab.utils.GoogleIabLoggerHelper;

/**
 * The purchase screen: buys the product in the store with the order's cno as payload, has the
 * purchase delivered to the SDK server and consumed, tracks it when asked, then reports and
 * finishes. The callback waits in a static field until then.
 */
public class GoogleIabAct extends Activity {
	static final String EXTRA_CNO = "cno";
	/**
	 * Static because an activity started by intent cannot be handed an object. A second start
	 * before report replaces the first callback.
	 */
	private static GoogleIabCallback<GoogleIabResult> sCallback;
	private IabHelper mHelper;

	public static void start(Context context, boolean internalTrack, String userId, String productId, String cno, String adjustTrackToken, double adjustTrackAmount, GoogleIabCallback<GoogleIabResult> callback) {
		sCallback = callback;
		Intent intent = new Intent(context.getApplicationContext(), GoogleIabAct.class);
		// Required because the activity is started from the application context, which has no task
		// of its own.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("internalTrack", internalTrack).putExtra("userId", userId).putExtra("productId", productId)
				.putExtra(EXTRA_CNO, cno).putExtra("adjustTrackToken", adjustTrackToken).putExtra("adjustTrackAmount", adjustTrackAmount);
		context.getApplicationContext().startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Intent in = getIntent();
		final String cno = in.getStringExtra(EXTRA_CNO);
		final String productId = in.getStringExtra("productId");
		mHelper = new IabHelper(this);
		// Store logging follows the same debug flag as GoogleIabLogger.
		mHelper.enableDebugLogging(GoogleIabLoggerHelper.getInstance().isDebugOn());
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			@Override
			public void onIabSetupFinished(IabResult result) {
				// A setup failure such as billing unavailable (3) goes to onError, since only
				// response 1 counts as a cancel in reportStoreFailure.
				if (!result.isSuccess()) {
					reportStoreFailure(result);
					return;
				}
				// cno is sent as the developer payload, so the purchase itself carries the order
				// number that delivery, and any later resubmission, send to the server.
				mHelper.launchPurchaseFlow(productId, cno, new IabHelper.OnIabPurchaseFinishedListener() {
					@Override
					public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
						GoogleIabLogger.d("purchase of " + productId + " for " + in.getStringExtra("userId") + ": " + result);
						if (!result.isSuccess()) {
							reportStoreFailure(result);
							return;
						}
						GoogleIabOrdersHandler.deliver(GoogleIabAct.this, mHelper, purchase, new GoogleIabOrdersHandler.OnDeliveredListener() {
							@Override
							public void onDelivered(Purchase purchase, GoogleIabError error) {
								if (error != null) {
									report(null, error);
									return;
								}
								// Revenue is tracked only after a successful delivery, always in
								// USD. adjustTrackAmount falls back to 0 when the extra is absent.
								if (in.getBooleanExtra("internalTrack", false)) {
									AdjustEvent event = new AdjustEvent(in.getStringExtra("adjustTrackToken"));
									event.setRevenue(in.getDoubleExtra("adjustTrackAmount", 0), "USD");
									Adjust.trackEvent(event);
								}
								// cno and productId come from the extras, orderId from the store's
								// purchase JSON.
								report(new GoogleIabResult(cno, productId, purchase.getOrderId()), null);
							}
						});
					}
				});
			}
		});
	}

	/** A user cancel (unpaid) reports onCancel, any other store failure onError. */
	private void reportStoreFailure(IabResult result) {
		// For response 1 both arguments are null, so report falls through to onCancel.
		report(null, result.getResponse() == IabHelper.BILLING_RESPONSE_RESULT_USER_CANCELED ? null : new GoogleIabError(result.getResponse(), result.getMessage()));
	}

	/** onSuccess with a result, else onError with an error, else onCancel. */
	private void report(GoogleIabResult result, GoogleIabError error) {
		// Disposing unbinds the billing service. Reading and clearing sCallback before the call
		// means that a start made from inside the callback keeps its new callback.
		mHelper.dispose();
		GoogleIabCallback<GoogleIabResult> cb = sCallback;
		sCallback = null;
		finish();
		// With no callback there is nothing to tell, but the activity has already finished.
		if (cb == null)
			return;
		if (result != null)
			cb.onSuccess(result);
		else if (error != null)
			cb.onError(error);
		else
			cb.onCancel();
	}
}
