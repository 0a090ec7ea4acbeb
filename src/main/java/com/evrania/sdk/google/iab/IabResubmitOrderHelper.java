/*
 * resubmitOrder binds the billing service, lists the owned purchases, and hands each one to
 * GoogleIabOrdersHandler.deliver with the shared helper. mLeft counts the deliveries still
 * outstanding, and the helper is disposed when it reaches zero. It is also disposed at once when
 * setup fails or nothing is owned.
 */
package com.evrania.sdk.google.iab;

import android.content.Context;

import com.evrania.sdk.google.iab.entity.GoogleIabError;
import com.evrania.sdk.google.iab.gutils.IabHelper;
import com.evrania.sdk.google.iab.gutils.IabResult;
import com.evrania.sdk.google.iab.gutils.Inventory;
import com.evrania.sdk.google.iab.gutils.Purchase;
import com.evrania.sdk.google.iab.utils.GoogleIabLogger;
import com.evrania.sdk.google.iab.utils.GoogleIabLoggerHelper;

import java.util.List;

/**
 * Finds the purchases the store still holds as owned (paid but never delivered and consumed) and
 * has each delivered to the SDK server and consumed.
 */
public class IabResubmitOrderHelper {
	private final Context mContext;
	private final IabHelper mHelper;
	/**
	 * Only touched on the main thread, where both the inventory listener and every onDelivered
	 * run, so the countdown needs no lock.
	 */
	private int mLeft;

	public IabResubmitOrderHelper(Context context) {
		mContext = context.getApplicationContext();
		// Built on the application context, so the helper holds no activity.
		mHelper = new IabHelper(mContext);
		mHelper.enableDebugLogging(GoogleIabLoggerHelper.getInstance().isDebugOn());
	}

	public void resubmitOrder() {
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			@Override
			public void onIabSetupFinished(IabResult result) {
				if (!result.isSuccess()) {
					GoogleIabLogger.e("resubmit: " + result);
					mHelper.dispose();
					return;
				}
				mHelper.queryInventoryAsync(false, null, new IabHelper.QueryInventoryFinishedListener() {
					@Override
					public void onQueryInventoryFinished(IabResult result, Inventory inv) {
						List<Purchase> purchases = inv.getAllPurchases();
						// A failed query counts as nothing to resubmit. Example: two owned
						// purchases give mLeft 2, and the second onDelivered brings it to 0 and
						// disposes the helper.
						mLeft = result.isSuccess() ? purchases.size() : 0;
						if (mLeft == 0) {
							mHelper.dispose();
							return;
						}
						for (Purchase purchase : purchases) {
							GoogleIabOrdersHandler.deliver(mContext, mHelper, purchase, new GoogleIabOrdersHandler.OnDeliveredListener() {
								@Override
								public void onDelivered(Purchase purchase, GoogleIabError error) {
									GoogleIabLogger.i("resubmitted " + purchase.getDeveloperPayload() + ": " + (error == null ? "delivered" : error));
									if (--mLeft == 0)
										mHelper.dispose();
								}
							});
						}
					}
				});
			}
		});
	}
}
