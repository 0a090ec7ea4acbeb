/*
 * Writes debug, info and error logs under the SDK tag; each call checks the debug switch again, so
 * changing it takes effect at once.
 */
package com.evrania.sdk.common.utils;

import android.util.Log;

import com.evrania.sdk.R2SDK;
import com.evrania.sdk.config.R2Constants;

/**
 * Logs with the SDK's tag while R2SDK.IS_R2_SDK_DEBUG_ON is on.
 */
public class R2Logger {
	public static void d(String msg) {
		if (R2SDK.IS_R2_SDK_DEBUG_ON) Log.d(R2Constants.DEBUGGER.SDK_TAG, msg);
	}

	public static void i(String msg) {
		if (R2SDK.IS_R2_SDK_DEBUG_ON) Log.i(R2Constants.DEBUGGER.SDK_TAG, msg);
	}

	public static void e(String msg) {
		if (R2SDK.IS_R2_SDK_DEBUG_ON) Log.e(R2Constants.DEBUGGER.SDK_TAG, msg);
	}
}
