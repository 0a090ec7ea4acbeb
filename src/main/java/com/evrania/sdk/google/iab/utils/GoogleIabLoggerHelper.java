/*
 * A single shared instance whose isDebugOn reads the static flag on every call, so a change to the
 * flag applies from the next log call.
 */
package com.evrania.sdk.google.iab.utils;

import com.evrania.sdk.google.iab.R2GoogleIabApi;

/**
 * Tells whether the purchase calls log (R2GoogleIabApi.IS_GOOGLE_IAB_DEBUG_ON).
 */
public class GoogleIabLoggerHelper {
	private static final GoogleIabLoggerHelper INSTANCE = new GoogleIabLoggerHelper();

	public static GoogleIabLoggerHelper getInstance() {
		return INSTANCE;
	}

	public boolean isDebugOn() {
		return R2GoogleIabApi.IS_GOOGLE_IAB_DEBUG_ON;
	}
}
