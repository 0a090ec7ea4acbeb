/*
 * Stand-in for the Play Store's in-app billing service: the binder that a bind to
 * com.android.vending.billing.InAppBillingService.BIND (package com.android.vending) returns; the
 * game's side (a test or the example) registers it. It holds the product catalogue put into it
 * and the owned purchases. Every purchase is answered unpaid (user canceled) unless setPaid(true).
 */
package com.android.vending.billing;

import android.os.Bundle;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class InAppBillingStore extends IInAppBillingService.Stub {
	private final Map<String, String> catalogue = new LinkedHashMap<String, String>();
	/** purchaseToken to purchase JSON */
	private final Map<String, JSONObject> owned = new LinkedHashMap<String, JSONObject>();
	private boolean paid;
	private int orders;

	public synchronized void putProduct(String sku, String title, String price, String description) {
		try {
			catalogue.put(sku, new JSONObject().put("productId", sku).put("type", "inapp").put("title", title)
					.put("price", price).put("description", description).toString());
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public synchronized void setPaid(boolean paid) {
		this.paid = paid;
	}

	@Override
	public synchronized Bundle getSkuDetails(String packageName, Bundle skus) {
		ArrayList<String> details = new ArrayList<String>();
		for (String sku : skus.getStringArrayList("ITEM_ID_LIST")) {
			if (catalogue.containsKey(sku)) details.add(catalogue.get(sku));
		}
		Bundle reply = reply(0);
		reply.putStringArrayList("DETAILS_LIST", details);
		return reply;
	}

	@Override
	public synchronized Bundle buy(String packageName, String sku, String payload) {
		if (!catalogue.containsKey(sku)) return reply(4);
		for (JSONObject purchase : owned.values()) {
			if (sku.equals(purchase.optString("productId"))) return reply(7);
		}
		if (!paid) return reply(1);
		try {
			String token = UUID.randomUUID().toString();
			JSONObject purchase = new JSONObject().put("orderId", "GPA.stand-in." + (++orders)).put("packageName", packageName)
					.put("productId", sku).put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
					.put("developerPayload", payload).put("purchaseToken", token);
			owned.put(token, purchase);
			Bundle reply = reply(0);
			reply.putString("INAPP_PURCHASE_DATA", purchase.toString());
			reply.putString("INAPP_DATA_SIGNATURE", sign(purchase.toString()));
			return reply;
		} catch (JSONException e) {
			return reply(6);
		}
	}

	@Override
	public synchronized Bundle getPurchases(String packageName) {
		// All owned purchases come in one reply, with no continuation token or item list, unlike
		// Play billing.
		ArrayList<String> data = new ArrayList<String>();
		ArrayList<String> signatures = new ArrayList<String>();
		for (JSONObject purchase : owned.values()) {
			data.add(purchase.toString());
			signatures.add(sign(purchase.toString()));
		}
		Bundle reply = reply(0);
		reply.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
		reply.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
		return reply;
	}

	@Override
	public synchronized int consumePurchase(String packageName, String purchaseToken) {
		return owned.remove(purchaseToken) == null ? 8 : 0;
	}

	private static Bundle reply(int code) {
		Bundle reply = new Bundle();
		reply.putInt("RESPONSE_CODE", code);
		return reply;
	}

	/** The store's signature of the purchase data (a digest here). */
	private static String sign(String data) {
		try {
			// A digest, not the Play Store's RSA signature, so a check against the app's public
			// key fails.
			return Base64.encodeToString(MessageDigest.getInstance("SHA-256").digest(data.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			return "";
		}
	}
}
