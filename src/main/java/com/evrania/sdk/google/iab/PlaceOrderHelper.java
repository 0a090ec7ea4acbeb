/*
 * placeOrderToSDKServer posts the order on a fresh thread per call, then judges the reply on the
 * main thread with GoogleIabOrdersHandler.errorOf. No reply becomes -601, and a non-OK code
 * becomes the server's code and message.
 */
package com.evrania.sdk.google.iab;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.evrania.sdk.R2Request;
import com.evrania.sdk.config.R2RequestURL;
import com.evrania.sdk.google.iab.callbacks.GoogleIabCallback;
import com.evrania.sdk.google.iab.entity.GoogleIabError;
import com.evrania.sdk.google.iab.entity.R2PlaceOrder;

import org.json.JSONObject;

/**
 * Places an order with the SDK server on a worker thread and reports its number (cno) on the
 * main thread.
 */
public class PlaceOrderHelper {
	private final R2PlaceOrder mOrder;

	/**
	 * Only the order is kept; act is not stored.
	 */
	public PlaceOrderHelper(Activity act, R2PlaceOrder order) {
		mOrder = order;
	}

	public void placeOrderToSDKServer(final GoogleIabCallback<String> cb) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final JSONObject reply = R2Request.post(R2RequestURL.PLACE_ORDER.getUrl(), mOrder.getRequestData());
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						GoogleIabError error = GoogleIabOrdersHandler.errorOf(reply);
						// reply is non-null here, because errorOf returns null only for a success
						// reply. cno is an empty string if the reply lacks it.
						if (error == null)
							cb.onSuccess(reply.optString("cno"));
						else
							cb.onError(error);
					}
				});
			}
		}).start();
	}
}
