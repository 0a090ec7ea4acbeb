package com.evrania.sdk.common.utils;

public class R2Checker {
	public static boolean isStringNullOrEmpty(String s) {
		// Only null and "" count as empty; " " does not.
		return s == null || s.length() == 0;
	}

	/** True when the string has content. */
	public static boolean isStringNotNullAndEmpty(String s) {
		return !isStringNullOrEmpty(s);
	}
}
