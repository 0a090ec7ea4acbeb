package com.evrania.sdk.google.iab;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.evrania.sdk.R2Request;
import com.evrania.sdk.config.R2Constants;
import com.evrania.sdk.config.R2RequestURL;
import com.evrania.sdk.entity.request.R2RequestData;
import com.evrania.sdk.google.iab.entity.GoogleIabError;
import com.evrania.sdk.google.iab.gutils.IabHelper;
import com.evrania.sdk.google.iab.gutils.IabResult;
import com.evrania.sdk.google.iab.gutils.Purchase;
import com.evrania.sdk.google.iab.utils.GoogleIabLogger;

import org.json.JSONObject;

/**
 * The background worker that delivers paid purchases to the SDK server and then consumes them in
 * the store. A delivery that fails for the network is tried again RETRY_DELAY_MS later, up to
 * MAX_TRIES times; a purchase left undelivered stays owned, for IabResubmitOrderHelper.
 */
public class GoogleIabOrdersHandler {
	/**
	 * With MAX_TRIES 3 there are at most 3 posts, 10 s apart, so about 20 s in all before giving
	 * up.
	 */
	static final long RETRY_DELAY_MS = 10000;
	static final int MAX_TRIES = 3;
	private static Handler sWorker;

	/** error is null when the purchase was delivered (and consumed). */
	public interface OnDeliveredListener {
		void onDelivered(Purchase purchase, GoogleIabError error);
	}

	/**
	 * Starts the one worker thread only once. It is synchronized so that two first calls at the
	 * same time don't create two workers.
	 */
	public static synchronized void start(Context context) {
		if (sWorker != null)
			return;
		HandlerThread thread = new HandlerThread("r2_iab_orders");
		thread.start();
		sWorker = new Handler(thread.getLooper());
	}

	/** Delivers the purchase (its payload is the order's cno), consumes it, and reports on the main thread. */
	public static void deliver(final Context context, final IabHelper helper, final Purchase purchase, final OnDeliveredListener listener) {
		start(context);
		sWorker.post(new Runnable() {
			// Counts failed posts across the reposted runs of this same Runnable.
			int tries = 0;

			@Override
			public void run() {
				R2RequestData data = new R2RequestData(context.getApplicationContext()).put("cno", purchase.getDeveloperPayload())
						.put("productId", purchase.getSku()).put("purchaseData", purchase.getOriginalJson())
						.put("signature", purchase.getSignature());
				JSONObject reply = R2Request.post(R2RequestURL.DELIVER_ORDER.getUrl(), data);
				// Only a missing reply is retried; an error reply from the server is final at
				// once.
				if (reply == null && ++tries < MAX_TRIES) {
					sWorker.postDelayed(this, RETRY_DELAY_MS);
					GoogleIabLogger.e("delivery of " + purchase.getDeveloperPayload() + " failed, try " + tries + ", retrying");
					return;
				}
				final GoogleIabError error = errorOf(reply);
				// Consume only after the server confirmed delivery, so an undelivered purchase
				// stays owned for resubmission. The consume result is only logged.
				if (error == null) {
					IabResult consumed = helper.consume(purchase);
					GoogleIabLogger.i("delivered " + purchase.getDeveloperPayload() + ", " + consumed);
				}
				// The listener runs on the main thread, like the other purchase callbacks.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						listener.onDelivered(purchase, error);
					}
				});
			}
		});
	}

	/** null for a success reply; -601 for no reply; else the server's code and message. */
	static GoogleIabError errorOf(JSONObject reply) {
		if (reply == null)
			return new GoogleIabError(-601, "network problem");
		if (R2Constants.RESPONSE_OK.equals(reply.optString("code")))
			return null;
		// A code that isn't a number gives -1.
		return new GoogleIabError(reply.optInt("code", -1), reply.optString("msg"));
	}
}
