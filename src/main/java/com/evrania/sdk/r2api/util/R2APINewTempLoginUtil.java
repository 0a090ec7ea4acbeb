/*
 * Loads the guest id from R2ValueStore. When it is missing or empty, generates a UUID and saves it
 * before returning, so later calls get the same id.
 */
package com.evrania.sdk.r2api.util;

import android.content.Context;

import com.evrania.sdk.common.utils.R2Checker;
import com.evrania.sdk.common.utils.R2ValueStore;
import com.evrania.sdk.common.utils.UUIDFactory;
import com.evrania.sdk.config.R2Constants;

/** The device's guest id for r2api's logins: created once, then kept and reused. */
public class R2APINewTempLoginUtil {
	private static final String PREF_KEY = "r2_api_temp_login_id";

	/**
	 * synchronized so that two concurrent first calls in this process do not each generate and
	 * save a different id.
	 */
	public static synchronized String getTempLoginId(Context context) {
		String path = R2Constants.getR2APITempLoginIdSavePath(context);
		String id = R2ValueStore.load(context, path, PREF_KEY);
		if (R2Checker.isStringNullOrEmpty(id)) {
			id = UUIDFactory.generateUUID();
			R2ValueStore.save(context, path, PREF_KEY, id);
		}
		return id;
	}
}
