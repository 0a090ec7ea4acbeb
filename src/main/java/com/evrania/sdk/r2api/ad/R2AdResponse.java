package com.evrania.sdk.r2api.ad;

import com.evrania.sdk.common.utils.R2Logger;

import org.json.JSONObject;

/** The server's reply about the game's ad: status 1 when there is an image to show. */
public class R2AdResponse {
	public int status = 0;
	public String imageUrl = null;
	public String imageLinkUrl = null;
	public int width = 0;
	public int height = 0;

	/**
	 * Missing fields fall back to 0 or null. Bad JSON leaves the defaults, so status stays 0 and
	 * no image is shown.
	 */
	public void initWithJsonString(String jsonString) {
		try {
			JSONObject json = new JSONObject(jsonString);
			status = json.optInt("status", 0);
			imageUrl = json.optString("imageUrl", null);
			imageLinkUrl = json.optString("imageLinkUrl", null);
			width = json.optInt("width", 0);
			height = json.optInt("height", 0);
		} catch (Exception e) {
			R2Logger.e("no ad reply: " + jsonString);
		}
	}
}
