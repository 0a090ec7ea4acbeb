/*
 * Saves and reads the login token through R2ValueStore at the new-token path; a null token is
 * replaced by an empty string before saving.
 */
package com.evrania.sdk.common.utils;

import android.content.Context;

import com.evrania.sdk.config.R2Constants;

/** The login token R2SDK's in-game logins keep. */
public class R2NewLoginTokenUtil {
	private static final String PREF_KEY = "r2_new_login_token";

	public static void saveOrUpdateLoginToken(Context context, String token) {
		R2ValueStore.save(context, R2Constants.getNewTokenSavePath(context), PREF_KEY, token == null ? "" : token);
	}

	public static String getLoginToken(Context context) {
		return R2ValueStore.load(context, R2Constants.getNewTokenSavePath(context), PREF_KEY);
	}
}
