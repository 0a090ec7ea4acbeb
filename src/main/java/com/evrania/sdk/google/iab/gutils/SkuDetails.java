/*
 * The JSON is parsed once in the constructor, keeping four fields. A malformed string throws
 * JSONException, while a missing key yields an empty string through optString.
 */
package com.evrania.sdk.google.iab.gutils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product's details as the store gives them (a JSON string).
 */
public class SkuDetails {
	private final String mSku;
	private final String mTitle;
	private final String mPrice;
	private final String mDescription;

	public SkuDetails(String json) throws JSONException {
		JSONObject o = new JSONObject(json);
		mSku = o.optString("productId");
		mTitle = o.optString("title");
		mPrice = o.optString("price");
		mDescription = o.optString("description");
	}

	public String getSku() {
		return mSku;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getPrice() {
		return mPrice;
	}

	public String getDescription() {
		return mDescription;
	}
}
