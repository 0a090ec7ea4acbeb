package com.evrania.sdk.google.games.utils;

import com.evrania.sdk.common.utils.R2Logger;

/** Logs Google Games messages the SDK's way (R2Logger: SDK tag, while R2SDK's debug flag is on). */
public class R2GoogleGamesLogger {
	/**
	 * Both levels go through R2Logger, so they are silent while R2SDK's debug flag is off.
	 */
	public static void i(String msg) {
		R2Logger.i(msg);
	}

	public static void e(String msg) {
		R2Logger.e(msg);
	}
}
