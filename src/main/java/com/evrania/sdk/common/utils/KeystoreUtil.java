/*
 * Produces the signing key hashes as one space-separated string; a failure is logged and whatever
 * was gathered so far is returned, possibly nothing.
 */
package com.evrania.sdk.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import java.security.MessageDigest;

/** The app's signing key hashes (base64 of each signature's SHA-1), as Facebook asks for them. */
public class KeystoreUtil {
	public static String getKeyHashes(Context context) {
		StringBuilder hashes = new StringBuilder();
		try {
			Signature[] signatures = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
			for (Signature signature : signatures) {
				// The name "SHA" gives SHA-1; a new digest per signature keeps the hashes from
				// mixing.
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				hashes.append(Base64.encodeToString(md.digest(), Base64.NO_WRAP)).append(' ');
			}
		} catch (Exception e) {
			R2Logger.e("no key hashes: " + e);
		}
		return hashes.toString().trim();
	}
}
