/*
 * startSetup must connect before the other calls, because queryInventoryAsync, launchPurchaseFlow
 * and consume all use mService. The connection sets mService; dispose or a disconnect clears it.
 * Each async call wraps its work in a StoreCall that runs on a new thread, turns any exception
 * into IABHELPER_REMOTE_EXCEPTION, and posts the result through mMainHandler. consume instead
 * blocks its caller. Results carry the store's RESPONSE_CODE from the reply bundle.
 */
package com.evrania.sdk.google.iab.gutils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.android.vending.billing.IInAppBillingService;
import com.evrania.sdk.google.iab.utils.GoogleIabLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's side of the store's billing service: binds it by intent, then queries products and
 * purchases, buys and consumes through it. Async calls run on a worker thread and report on the
 * main thread.
 */
public class IabHelper {
	/**
	 * The store's response codes, plus -1001, which is this helper's own code for a store call
	 * that threw.
	 */
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	public static final int IABHELPER_REMOTE_EXCEPTION = -1001;

	private final Context mContext;
	/**
	 * Async results are delivered through this handler, so callers get them on the main thread
	 * whatever thread did the work.
	 */
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Non-null only while bound; dispose checks it before unbinding.
	 */
	private ServiceConnection mConnection;
	private IInAppBillingService mService;
	private boolean mDebug;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public IabHelper(Context context) {
		mContext = context.getApplicationContext();
	}

	public void enableDebugLogging(boolean enable) {
		mDebug = enable;
	}

	/**
	 * The explicit package targets the store app. If bindService returns false nothing was bound,
	 * so the connection is dropped and setup reports unavailable (3) at once on the caller's
	 * thread.
	 */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		mConnection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				mService = IInAppBillingService.Stub.asInterface(service);
				logDebug("billing service connected: " + mService);
				// A null interface is reported as unavailable rather than as success.
				listener.onIabSetupFinished(mService == null ? unavailable() : new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				// A store call made after this hits a null service; StoreCall and consume both
				// return that as -1001.
				mService = null;
			}
		};
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		intent.setPackage("com.android.vending");
		if (!mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE)) {
			mConnection = null;
			listener.onIabSetupFinished(unavailable());
		}
	}

	/** Owned purchases, and the details of skus when querySkuDetails is set. */
	public void queryInventoryAsync(final boolean querySkuDetails, final List<String> skus, final QueryInventoryFinishedListener listener) {
		// Filled on the worker thread and handed over only after the post, so it is complete when
		// done runs. If a call throws, it holds whatever was added before the throw.
		final Inventory inv = new Inventory();
		new StoreCall() {
			@Override
			IabResult call() throws Exception {
				Bundle owned = mService.getPurchases(mContext.getPackageName());
				List<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
				List<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
				// The data and signature lists are read in parallel, so index i of one belongs
				// with index i of the other.
				for (int i = 0; i < data.size(); i++) {
					inv.mPurchases.add(new Purchase(data.get(i), signatures.get(i)));
				}
				// Details are fetched only when asked and skus is given. A non-OK reply returns
				// early with that code, keeping the purchases already added.
				if (querySkuDetails && skus != null) {
					Bundle asked = new Bundle();
					asked.putStringArrayList("ITEM_ID_LIST", new ArrayList<String>(skus));
					Bundle reply = mService.getSkuDetails(mContext.getPackageName(), asked);
					if (response(reply) != BILLING_RESPONSE_RESULT_OK) return new IabResult(response(reply), "Error refreshing inventory (querying prices of items).");
					for (String json : reply.getStringArrayList("DETAILS_LIST")) {
						SkuDetails details = new SkuDetails(json);
						inv.mSkuMap.put(details.getSku(), details);
					}
				}
				// The overall result takes the owned-purchases reply's code, for example 0 when
				// that query succeeded.
				return new IabResult(response(owned), "Inventory refresh done.");
			}

			@Override
			void done(IabResult result) {
				listener.onQueryInventoryFinished(result, inv);
			}
		}.start();
	}

	/** Buys sku with payload as the purchase's developer payload. */
	public void launchPurchaseFlow(final String sku, final String payload, final OnIabPurchaseFinishedListener listener) {
		// A one-slot array lets the worker thread hand the purchase to done. It stays null unless
		// the store answered OK.
		final Purchase[] bought = new Purchase[1];
		new StoreCall() {
			@Override
			IabResult call() throws Exception {
				Bundle reply = mService.buy(mContext.getPackageName(), sku, payload);
				if (response(reply) == BILLING_RESPONSE_RESULT_OK) {
					bought[0] = new Purchase(reply.getString("INAPP_PURCHASE_DATA"), reply.getString("INAPP_DATA_SIGNATURE"));
				}
				// The message follows the code: 1 gives "User canceled.", 0 gives a "done."
				// message, and any other code gives a "failed" message that includes the code.
				return new IabResult(response(reply), response(reply) == BILLING_RESPONSE_RESULT_USER_CANCELED ? "User canceled."
						: "Purchase of " + sku + (response(reply) == BILLING_RESPONSE_RESULT_OK ? " done." : " failed, store response " + response(reply) + "."));
			}

			@Override
			void done(IabResult result) {
				listener.onIabPurchaseFinished(result, bought[0]);
			}
		}.start();
	}

	/** Consumes a purchase on the calling thread (not the main thread). */
	public IabResult consume(Purchase purchase) {
		try {
			// A blocking remote call, which is why GoogleIabOrdersHandler runs it on its worker.
			// The token comes from the purchase JSON's purchaseToken.
			int response = mService.consumePurchase(mContext.getPackageName(), purchase.getToken());
			logDebug("consumed " + purchase.getSku() + ": " + response);
			return new IabResult(response, "Consume of " + purchase.getSku());
		} catch (Exception e) {
			// Any failure, including a null service, is returned as -1001 rather than thrown.
			return new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming: " + e);
		}
	}

	public void dispose() {
		// A second call does nothing, because mConnection is already null.
		if (mConnection != null) mContext.unbindService(mConnection);
		mConnection = null;
		mService = null;
	}

	private static int response(Bundle reply) {
		// Bundle.getInt returns 0 for a missing key, so a reply without RESPONSE_CODE reads as
		// BILLING_RESPONSE_RESULT_OK.
		return reply.getInt("RESPONSE_CODE");
	}

	private static IabResult unavailable() {
		return new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device.");
	}

	private void logDebug(String msg) {
		if (mDebug) GoogleIabLogger.d(msg);
	}

	/** One store call on a worker thread; done() gets its result on the main thread. */
	private abstract class StoreCall implements Runnable {
		abstract IabResult call() throws Exception;

		abstract void done(IabResult result);

		void start() {
			// Each call gets its own thread, so several store calls can run at once.
			new Thread(this).start();
		}

		@Override
		public void run() {
			IabResult r;
			try {
				r = call();
			} catch (Exception e) {
				r = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Store call failed: " + e);
			}
			// Copied to a final local so the posted Runnable can capture it.
			final IabResult result = r;
			logDebug(result.toString());
			mMainHandler.post(new Runnable() {
				@Override
				public void run() {
					done(result);
				}
			});
		}
	}
}
