package com.evrania.sdk.entity.response;

import org.json.JSONObject;

/**
 * A server reply: every reply has "code" ("0" is success) and "msg"; subclasses read the call's
 * own fields from the same JSON object.
 */
public class ResponseData {
	protected JSONObject json = new JSONObject();

	public void init(JSONObject json) {
		this.json = json;
	}

	protected String get(String key) {
		// A missing key reads as "", never null. A number is read as its text.
		return json.optString(key, "");
	}

	public String getCode() {
		return get("code");
	}

	public String getMsg() {
		return get("msg");
	}

	@Override
	public String toString() {
		return json.toString();
	}
}
