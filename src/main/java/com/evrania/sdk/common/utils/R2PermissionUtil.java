/*
 * Reports whether the app currently holds the permission to write external storage, checked
 * through the support library's ContextCompat.
 */
package com.evrania.sdk.common.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public class R2PermissionUtil {
	public static boolean isAccessExternalStoragePermissionGranted(Context context) {
		return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
				== PackageManager.PERMISSION_GRANTED;
	}
}
