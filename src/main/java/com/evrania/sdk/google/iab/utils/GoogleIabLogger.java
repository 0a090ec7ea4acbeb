package com.evrania.sdk.google.iab.utils;

import android.util.Log;

import com.evrania.sdk.config.R2Constants;

/**
 * Logs the purchase calls with the SDK's tag while their debug flag is on.
 */
public class GoogleIabLogger {
	/**
	 * Each call checks the flag, so a change to IS_GOOGLE_IAB_DEBUG_ON takes effect at once.
	 */
	public static void d(String msg) {
		if (GoogleIabLoggerHelper.getInstance().isDebugOn()) Log.d(R2Constants.DEBUGGER.SDK_TAG, msg);
	}

	public static void i(String msg) {
		if (GoogleIabLoggerHelper.getInstance().isDebugOn()) Log.i(R2Constants.DEBUGGER.SDK_TAG, msg);
	}

	public static void e(String msg) {
		if (GoogleIabLoggerHelper.getInstance().isDebugOn()) Log.e(R2Constants.DEBUGGER.SDK_TAG, msg);
	}
}
