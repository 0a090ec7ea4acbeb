package com.evrania.sdk.common.utils;

import java.security.MessageDigest;

public class MessageDigestHelper {
	/** The MD5 digest of the UTF-8 text as 32 lower-case hex characters. */
	public static String MD5_DIGEST_HEX(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// The mask keeps negative bytes to two digits: byte -1 gives "ff".
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			// Null text also ends here, as an NPE wrapped in this exception.
			throw new IllegalStateException(e);
		}
	}
}
