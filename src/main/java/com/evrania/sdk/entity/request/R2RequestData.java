package com.evrania.sdk.entity.request;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The request data of one server call: the common fields of RequestData plus the call's own.
 */
public class R2RequestData extends RequestData {
	/**
	 * Keeps insertion order. Putting a key again replaces its value in the same place.
	 */
	private final Map<String, Object> fields = new LinkedHashMap<String, Object>();

	public R2RequestData(Context context) {
		super(context);
	}

	public R2RequestData put(String key, Object value) {
		fields.put(key, value);
		return this;
	}

	@Override
	public void setMyDataIntoJson() {
		try {
			for (Map.Entry<String, Object> field : fields.entrySet()) {
				// Null is sent as JSON null so the key still appears.
				myJson.put(field.getKey(), field.getValue() == null ? JSONObject.NULL : field.getValue());
			}
		} catch (JSONException e) {
			// A failure stops the remaining fields from being added.
			e.printStackTrace();
		}
	}
}
