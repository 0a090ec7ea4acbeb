/*
 * Opens the SDK's private preferences file and reads its "adref" entry, giving an empty string
 * when none was saved.
 */
package com.evrania.sdk.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferenceUtil {
	/** The SDK's own preferences; google/iab/utils/R2IABUtil reads the same file. */
	public static final String NAME = "r2_sdk_sp";

	public static SharedPreferences get(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static String getAdRef(Context context) {
		return get(context).getString("adref", "");
	}
}
