package com.evrania.sdk.google.iab.gutils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the store gives it: its JSON data and the store's signature. The developer
 * payload is the SDK server's order number (cno).
 */
public class Purchase {
	private final String mOriginalJson;
	private final String mSignature;
	private final JSONObject mJson;

	/**
	 * Throws when the JSON doesn't parse. After that, the getters give an empty string for any
	 * missing field.
	 */
	public Purchase(String json, String signature) throws JSONException {
		mOriginalJson = json;
		mSignature = signature;
		mJson = new JSONObject(json);
	}

	public String getOrderId() {
		return mJson.optString("orderId");
	}

	public String getSku() {
		return mJson.optString("productId");
	}

	public String getDeveloperPayload() {
		return mJson.optString("developerPayload");
	}

	public String getToken() {
		return mJson.optString("purchaseToken");
	}

	/**
	 * The exact text the signature covers, which is sent to the server unchanged.
	 */
	public String getOriginalJson() {
		return mOriginalJson;
	}

	public String getSignature() {
		return mSignature;
	}
}
