/*
 * Fetches store product details for a list of product IDs and reports them once through a
 * callback. The constructor copies the IDs and builds an IabHelper. execute() checks the input and
 * the calling thread, starts the helper's setup, and on success queries the inventory
 * asynchronously. The inventory listener turns each found SkuDetails into a GoogleIabProduct in
 * the shared products map. Every outcome goes through quitOnSuccess or quitOnError, which dispose
 * the helper before calling back, so a second execute() on the same instance reports "IAB HELPER
 * IS NULL".
 */
package com.evrania.sdk.google.iab;

import android.content.Context;
import android.os.Looper;

import com.evrania.sdk.google.iab.callbacks.GoogleIabCallback;
import com.evrania.sdk.google.iab.entity.GoogleIabError;
import com.evrania.sdk.google.iab.entity.GoogleIabProduct;
import com.evrania.sdk.google.iab.gutils.IabHelper;
import com.evrania.sdk.google.iab.gutils.IabResult;
import com.evrania.sdk.google.iab.gutils.Inventory;
import com.evrania.sdk.google.iab.gutils.SkuDetails;
import com.evrania.sdk.google.iab.utils.GoogleIabLogger;
import com.evrania.sdk.google.iab.utils.GoogleIabLoggerHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class GetIabProductsHelper {
	
	/**
	 * Filled only by the inventory listener and handed to the callback as is, keyed by the
	 * requested product ID.
	 */
	HashMap<String, GoogleIabProduct> products = new HashMap<String, GoogleIabProduct>();
	
	private GoogleIabCallback<HashMap<String, GoogleIabProduct>> callback = null;
	private ArrayList<String> skus = null;
	
	private Context mAppContext = null;
	private IabHelper mHelper;
	
	/**
	 * If cb or context is null this returns with every field left null, which turns execute() into
	 * a silent no-op with no callback. The IDs are copied into a new list; a null or empty list
	 * leaves skus null, which execute() reports as "NO PRODUCT IDS".
	 */
	public GetIabProductsHelper(Context context, ArrayList<String> googleProductIDs, GoogleIabCallback<HashMap<String, GoogleIabProduct>> cb) {
		if (cb == null || context == null)
			return;
		mAppContext = context.getApplicationContext();
		callback = cb;
		if (googleProductIDs != null && googleProductIDs.size() > 0) {
			skus = new ArrayList<String>();
			skus.addAll(googleProductIDs);
		}
		mHelper = new IabHelper(mAppContext);
		// Debug logging follows the SDK logger's flag as it stands at construction time.
		mHelper.enableDebugLogging(GoogleIabLoggerHelper.getInstance().isDebugOn());
	}
	
	/**
	 * Checks run in order: a missing callback or context returns silently, then no IDs, then an
	 * off-main-thread call, then a disposed helper, each reported through onError with code -1.
	 */
	public void execute() {
		if (callback == null || mAppContext == null)
			return;
		if (skus == null || skus.size() <= 0) {
			quitOnError(new GoogleIabError(-1, "NO PRODUCT IDS"));
			return;
		}
		// only the main UI thread has the main looper
		if (Looper.myLooper() != Looper.getMainLooper()) {
			quitOnError(new GoogleIabError(-1, "API MUST BE CALLED IN MAIN UI THREAD"));
			return;
		}
		if (mHelper == null) {
			quitOnError(new GoogleIabError(-1, "IAB HELPER IS NULL"));
			return;
		}
		// A throw from startSetup is reported as "exception when setup" and disposes the helper.
		try {
			mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				public void onIabSetupFinished(IabResult result) {
					if (!result.isSuccess()) {
						GoogleIabLogger.e("---iab setup failed---");
						quitOnError(new GoogleIabError(result.getResponse(), result.getMessage()));
					} else {
						GoogleIabLogger.e("---iab setup succeeded,now start to query---");
						// The query reuses the copied skus list, and its result arrives at
						// mGotInventoryListener.
						mHelper.queryInventoryAsync(true, skus, mGotInventoryListener);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			quitOnError(new GoogleIabError(-1, "exception when setup"));
		}
	}
	
	/**
	 * IDs with no details in the inventory are skipped and still count as success. For example, a
	 * request for ["a","b"] where only "a" is known yields {a=product}, and an empty map is
	 * possible. A null inventory is reported with code -2.
	 */
	private IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			if (!result.isSuccess()) {
				GoogleIabLogger.e("---google iab query failed---");
				quitOnError(new GoogleIabError(result.getResponse(), result.getMessage()));
				return;
			}
			if (inventory != null && products != null && skus != null) {
				int len = skus.size();
				for (int i=0; i<len; i++) {
					String productId = skus.get(i);
					SkuDetails details = inventory.getSkuDetails(productId);
					if (details != null) {
						GoogleIabProduct product = new GoogleIabProduct(details);
						products.put(productId, product);
					}
				}
				quitOnSuccess();
			}
			else {
				quitOnError(new GoogleIabError(-2, "UNKNOWN ERROR"));
			}
		}
	};
	
	/**
	 * Nulling the field makes later quit calls skip dispose and lets execute() detect a used
	 * instance.
	 */
	private void doDispose() {
		if (mHelper != null) {
			mHelper.dispose();
			mHelper = null;
		}
	}
	
	/**
	 * The helper is disposed before the callback runs, so the callback cannot reuse it.
	 */
	private void quitOnSuccess() {
		GoogleIabLogger.e("GetIabProductsHelper quitOnSuccess() called in thread " + Thread.currentThread().getId());
		doDispose();
		if (callback != null)
			callback.onSuccess(products);
	}
	
	private void quitOnError(GoogleIabError error) {
		GoogleIabLogger.e("GetIabProductsHelper quitOnError() called in thread " + Thread.currentThread().getId());
		doDispose();
		if (callback != null)
			callback.onError(error);
	}
	
}
