/*
 * Holds five device strings and writes them into a new JSON object under fixed lower-case keys;
 * each field starts out empty, so an unfilled one is still sent.
 */
package com.evrania.sdk.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device fields every request carries under "device".
 */
public class DeviceInfo {
	public String deviceId = "";
	public String model = "";
	public String osVersion = "";
	public String lang = "";
	public String appVersion = "";

	public JSONObject buildJson() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("deviceid", deviceId);
		json.put("model", model);
		json.put("osversion", osVersion);
		json.put("lang", lang);
		json.put("appversion", appVersion);
		return json;
	}
}
