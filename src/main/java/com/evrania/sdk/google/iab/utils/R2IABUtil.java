/*
 * Static helpers that gather device, app and configuration values as strings. They read system
 * settings, build constants, the package manager, manifest meta-data and the SDK's private
 * SharedPreferences file. Several lookups catch failures and return an empty string, "-1" or null
 * instead of throwing.
 */
package com.evrania.sdk.google.iab.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.Locale;

public class R2IABUtil {
	
	private static final String NAME = "r2_sdk_sp";
	private static final String R2_GAME_ID_KEY = "R2_GAME_ID";
	private static final String R2_CHANNEL_KEY = "R2_CHANNEL_ID";
	private static final String REFERRER_KEY = "adref";
	public static final String R2IAB_SDK_VERSION = "iab_v3.4.0";
	
	/**
	 * Returns "" when the settings lookup throws.
	 */
	public static String getDeviceid(Context context) {
		String androidID = "";
		try {
			androidID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return androidID;
	}
	
	public static String getGameid(Context ctx) {
		return getMetadataAsStringByName(ctx, R2_GAME_ID_KEY);
	}
	
	/**
	 * Falls back to "Google Play" whenever the meta-data lookup yields null, which covers a
	 * missing, empty or non-positive entry.
	 */
	public static String getPlatform(Context ctx) {
		String channel = getMetadataAsStringByName(ctx, R2_CHANNEL_KEY);
		if (TextUtils.isEmpty(channel)) {
			channel = "Google Play";
		}
		return channel;
	}
	
	/**
	 * Reads the key from the private "r2_sdk_sp" preferences file and returns "" if it was never
	 * stored.
	 */
	public static final String getAdref(Context context) {
		return getString(context, REFERRER_KEY);
	}
	
	public static String getOs() {
		return "Android";
	}
	
	public static String getOsversion() {
		String osVersion = "";
		try {
			osVersion = android.os.Build.VERSION.RELEASE;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return osVersion;
	}
	
	public static String getSdkversion() {
		return R2IAB_SDK_VERSION;
	}
	
	/**
	 * Returns the versionCode as a string, or "-1" if the package info cannot be found.
	 */
	public static String getAppversion(Context context) {
		PackageManager pkm = context.getPackageManager();
		int version = -1;
		try {
			version = (pkm.getPackageInfo(context.getPackageName(), 0)).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "" + version;
	}
	
	/**
	 * Reports Build.MODEL, the device model string.
	 */
	public static String getBrand() {
		String brand = "";
		try {
			brand = android.os.Build.MODEL;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return brand;
	}
	
	public static String getLang() {
		return Locale.getDefault().getLanguage();
	}
	
	private static String getString(Context context, String key) {
		SharedPreferences prefs = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		return prefs.getString(key, "");
	}
	
	/**
	 * Returns null for a null context, an empty name, or a value that cannot be found. A string
	 * entry is tried first, and then a positive integer entry. For example, R2_GAME_ID declared as
	 * the number 1001 is not a String, so the first lookup gives null and the fallback returns
	 * "1001"; a value of 0 gives null.
	 */
	private static String getMetadataAsStringByName(Context ctx, String metaDataName) {
		String valueString = null;
		Bundle metaData = null;
		if (ctx == null) {
		}
		else if (metaDataName == null || "".equals(metaDataName)) {
		}
		else {
			try {
				PackageManager pm = ctx.getPackageManager();
				if (pm == null) {
				}
				else {
					ApplicationInfo appInfo = pm.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
					if (appInfo == null) {
					}
					else {
						metaData = appInfo.metaData;
						if (metaData == null) {
						}
						else {
							valueString = metaData.getString(metaDataName);
						}
					}
				}
			} catch (Exception e) {}
			// fall back to an integer meta-data value
			if (valueString == null || "".equals(valueString)) {
				// If metaData was never loaded, getInt throws here and the catch leaves the result
				// null.
				try {
					int tempIntData = metaData.getInt(metaDataName);
					if (tempIntData > 0) {
						GoogleIabLogger.i(metaDataName + " is considered as an integer");
						valueString = "" + tempIntData;
					}
				} catch (Exception e) {
					valueString = null;
				}
			}
			// Normalizes an empty string to null, so callers only need a null check.
			if (valueString == null || "".equals(valueString)) {
				valueString = null;
			}
		}
		return valueString;
	}
	
}
