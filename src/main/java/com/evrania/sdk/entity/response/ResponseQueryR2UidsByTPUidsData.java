/*
 * Turns the reply's "r2uids" object into a map from third-party id to R2 uid.
 */
package com.evrania.sdk.entity.response;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/** The R2 uid of each asked third-party id that has one. */
public class ResponseQueryR2UidsByTPUidsData extends ResponseData {
	public HashMap<String, String> getR2Uids() {
		HashMap<String, String> uids = new HashMap<String, String>();
		JSONObject r2uids = json.optJSONObject("r2uids");
		// A reply without an "r2uids" object gives an empty map rather than null.
		if (r2uids != null) {
			for (Iterator<String> keys = r2uids.keys(); keys.hasNext(); ) {
				String tpUid = keys.next();
				uids.put(tpUid, r2uids.optString(tpUid));
			}
		}
		return uids;
	}
}
