/*
 * Reads three fixed meta-data keys through one private lookup that turns any value into its string
 * form. A missing bundle, a missing key or any lookup failure all give null.
 */
package com.evrania.sdk.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.evrania.sdk.config.R2Constants;

/**
 * Reads the game's meta-data; an integer value is read as text. Null when the key is missing.
 */
public class MetadataHelper {
	public static String getGameId(Context context) {
		return get(context, R2Constants.GAME_META_DATA.R2_GAME_ID);
	}

	public static String getChannelId(Context context) {
		return get(context, R2Constants.GAME_META_DATA.R2_CHANNEL_ID);
	}

	public static String getOpPlatform(Context context) {
		return get(context, R2Constants.GAME_META_DATA.R2_OP_PLATFORM);
	}

	private static String get(Context context, String key) {
		try {
			Bundle metaData = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
			Object value = metaData == null ? null : metaData.get(key);
			// String.valueOf turns an integer meta-data value such as 123 into "123".
			return value == null ? null : String.valueOf(value);
		} catch (Exception e) {
			return null;
		}
	}
}
