/*
 * Keeps r2api's login token as a single value under one key at the r2api token path of
 * R2ValueStore. Each save overwrites the previous token, and clear removes it.
 */
package com.evrania.sdk.r2api.util;

import android.content.Context;

import com.evrania.sdk.common.utils.R2ValueStore;
import com.evrania.sdk.config.R2Constants;

/** The login token of r2api's logins; logout clears it. */
public class R2APILoginTokenHelper {
	private static final String PREF_KEY = "r2_api_login_token";

	public static void saveOrUpdateLoginToken(Context context, String token) {
		// A null token is stored as the empty string. R2TempLogin treats an empty token like a
		// missing one and falls back to the guest login.
		R2ValueStore.save(context, R2Constants.getR2APITokenSavePath(context), PREF_KEY, token == null ? "" : token);
	}

	/** The saved token, or null. */
	public static String getLoginToken(Context context) {
		return R2ValueStore.load(context, R2Constants.getR2APITokenSavePath(context), PREF_KEY);
	}

	public static void clearLoginToken(Context context) {
		R2ValueStore.clear(context, R2Constants.getR2APITokenSavePath(context), PREF_KEY);
	}
}
