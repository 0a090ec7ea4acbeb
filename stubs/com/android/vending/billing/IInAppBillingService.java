/*
 * Stand-in for the interface of the Play Store's in-app billing service, as IabHelper calls it
 * once it has bound the service by intent. Replies are Bundles: RESPONSE_CODE 0 is OK.
 */
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IInAppBillingService extends IInterface {
	/** skus holds ITEM_ID_LIST; the reply holds DETAILS_LIST, one JSON string a known product. */
	Bundle getSkuDetails(String packageName, Bundle skus) throws RemoteException;

	/** Buys sku with payload as developerPayload; the reply holds INAPP_PURCHASE_DATA and INAPP_DATA_SIGNATURE. */
	Bundle buy(String packageName, String sku, String payload) throws RemoteException;

	/** The owned (unconsumed) purchases: INAPP_PURCHASE_DATA_LIST and INAPP_DATA_SIGNATURE_LIST. */
	Bundle getPurchases(String packageName) throws RemoteException;

	/** Returns a response code; consuming lets the product be bought again. */
	int consumePurchase(String packageName, String purchaseToken) throws RemoteException;

	/** The service side: a local binder the client gets back through asInterface. */
	abstract class Stub extends Binder implements IInAppBillingService {
		private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IInAppBillingService asInterface(IBinder binder) {
			// A binder from another process gives null here, where a generated AIDL Stub wraps it
			// in a proxy.
			return binder == null ? null : (IInAppBillingService) binder.queryLocalInterface(DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
