/*
 * Returns a new random (version 4) UUID as its 36-character text.
 */
package com.evrania.sdk.common.utils;

import java.util.UUID;

public class UUIDFactory {
	public static String generateUUID() {
		return UUID.randomUUID().toString();
	}
}
