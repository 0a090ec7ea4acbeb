/*
 * Static entry points of the billing SDK: startup, two payment flows and a product-detail query. A
 * payment first registers an order with the SDK server through PlaceOrderHelper. It then passes
 * the returned order number (cno), the user and product, and the tracking token and amount to
 * GoogleIabAct.start. The two payment methods differ only in the internalTrack flag they pass.
 * Cancel and error results from placing the order go straight to the caller's callback.
 * getIabProducts hands the query to a new GetIabProductsHelper for each call.
 */
package com.evrania.sdk.google.iab;

import android.app.Activity;
import android.content.Context;

import com.evrania.sdk.google.iab.callbacks.GoogleIabCallback;
import com.evrania.sdk.google.iab.entity.GoogleIabError;
import com.evrania.sdk.google.iab.entity.GoogleIabProduct;
import com.evrania.sdk.google.iab.entity.GoogleIabResult;
import com.evrania.sdk.google.iab.entity.R2PlaceOrder;
import com.evrania.sdk.google.iab.utils.GoogleIabLogger;

import java.util.ArrayList;
import java.util.HashMap;

public class R2GoogleIabApi {
	
	/**
	 * Public and mutable; init() sets it back to true on every call.
	 */
	public static boolean IS_GOOGLE_IAB_DEBUG_ON = true;
	
	/**
	 * A null context returns without doing anything. Otherwise pending orders are resubmitted
	 * first, and then the orders handler is started with the application context.
	 */
	public static void init(Context context) {
		if (context == null)
			return;
		IS_GOOGLE_IAB_DEBUG_ON = true;
		IabResubmitOrderHelper helper = new IabResubmitOrderHelper(context);
		helper.resubmitOrder();
		GoogleIabOrdersHandler.start(context.getApplicationContext());
	}
	
	/**
	 * A null act or callback returns without any callback, so the caller gets no result at all.
	 * R2PlaceOrder takes its arguments in a different order from this method: productId, userId,
	 * serverId, mobileTransId, roleId.
	 */
	public static void doIabPayInternalTrack(final Activity act, final String productId, final String serverId, final String userId, final String roleId, final String mobileTransId, final String adjustTrackToken, final double adjustTrackAmount, final GoogleIabCallback<GoogleIabResult> callback) {
		GoogleIabLogger.d("doIabPayInternalTrack is called, productId : " + productId + ", serverId : " + serverId + ", userId : " + userId + ", roleId : " + roleId + ", mobileTransId : " + mobileTransId + ", adjustTrackToken : " + adjustTrackToken + ", adjustTrackAmount : " + adjustTrackAmount);
		if (act == null || callback == null)
			return;
		R2PlaceOrder r2PlaceOrder = new R2PlaceOrder(act.getApplicationContext(), productId, userId, serverId, mobileTransId, roleId);
		PlaceOrderHelper helper = new PlaceOrderHelper(act, r2PlaceOrder);
		helper.placeOrderToSDKServer(new GoogleIabCallback<String>() {

			@Override
			public void onSuccess(String cno) {
				GoogleIabLogger.d("onsuccess called, cno = " + cno + " THREAD = " + Thread.currentThread().getId());
				// true selects internal tracking; the application context is passed rather than
				// the Activity.
				doInternalIabPay(act.getApplicationContext(), true, userId, productId, cno, adjustTrackToken, adjustTrackAmount, callback);
			}

			@Override
			public void onCancel() {
				if (callback != null) {
					callback.onCancel();
				}
			}

			@Override
			public void onError(GoogleIabError error) {
				if (callback != null) {
					callback.onError(error);
				}
			}

		});
	}
	
	/**
	 * Same flow as doIabPayInternalTrack, except that false is passed as internalTrack.
	 */
	public static void doIabPayExternalTrack(final Activity act, final String productId, final String serverId, final String userId, final String roleId, final String mobileTransId, final String adjustTrackToken, final double adjustTrackAmount, final GoogleIabCallback<GoogleIabResult> callback) {
		GoogleIabLogger.d("doIabPayExternalTrack is called, productId : " + productId + ", serverId : " + serverId + ", userId : " + userId + ", roleId : " + roleId + ", mobileTransId : " + mobileTransId + ", adjustTrackToken : " + adjustTrackToken + ", adjustTrackAmount : " + adjustTrackAmount);
		if (act == null || callback == null)
			return;
		R2PlaceOrder r2PlaceOrder = new R2PlaceOrder(act.getApplicationContext(), productId, userId, serverId, mobileTransId, roleId);
		PlaceOrderHelper helper = new PlaceOrderHelper(act, r2PlaceOrder);
		helper.placeOrderToSDKServer(new GoogleIabCallback<String>() {

			@Override
			public void onSuccess(String cno) {
				GoogleIabLogger.d("onsuccess called, cno = " + cno + " THREAD = " + Thread.currentThread().getId());
				doInternalIabPay(act.getApplicationContext(), false, userId, productId, cno, adjustTrackToken, adjustTrackAmount, callback);
			}

			@Override
			public void onCancel() {
				if (callback != null) {
					callback.onCancel();
				}
			}

			@Override
			public void onError(GoogleIabError error) {
				if (callback != null) {
					callback.onError(error);
				}
			}

		});
	}
	
	private static void doInternalIabPay(final Context context, final boolean internalTrack, final String userId, final String productId, final String cno, final String adjustTrackToken, final double adjustTrackAmount, final GoogleIabCallback<GoogleIabResult> callback) {
		GoogleIabAct.start(context, internalTrack, userId, productId, cno, adjustTrackToken, adjustTrackAmount, callback);
	}
	
	/**
	 * A null context or callback returns silently; a null or empty ID list is reported by the
	 * helper through onError.
	 */
	public static void getIabProducts(Context context, ArrayList<String> productIDs, GoogleIabCallback<HashMap<String, GoogleIabProduct>> callback) {
		if (context == null || callback == null) {
			return;
		}
		GetIabProductsHelper helper = new GetIabProductsHelper(context, productIDs, callback);
		helper.execute();
	}
	
}
