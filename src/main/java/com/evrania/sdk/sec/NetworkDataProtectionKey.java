package com.evrania.sdk.sec;

/**
 * The AES key shared with the SDK server: 16 ASCII characters.
 */
public class NetworkDataProtectionKey {
	public static String get() {
		// AES-128 takes exactly 16 bytes, and the server must hold the same key.
		return "r2SdkNetKey2016!";
	}
}
