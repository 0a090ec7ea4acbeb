/*
 * Starts itself with the permission name in its intent, asks the system for that single permission
 * on creation, and passes the outcome to the callback stored by launchActivity before finishing.
 * The callback lives in a static field, so one request is served at a time.
 */
package com.evrania.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.evrania.sdk.callbacks.R2RequestPermissionCallback;

/** Asks the system for one permission, reports granted or refused to the callback, then finishes. */
public class R2RequestPermissionActivity extends Activity {
	private static final String EXTRA_PERMISSION = "permission";
	/**
	 * Set by launchActivity and read once by the result; a second launch before the first answer
	 * replaces the earlier callback.
	 */
	private static R2RequestPermissionCallback sCallback;

	public static void launchActivity(Context context, String permission, R2RequestPermissionCallback callback) {
		sCallback = callback;
		// FLAG_ACTIVITY_NEW_TASK lets the activity be started from a context that is not an
		// Activity.
		context.startActivity(new Intent(context, R2RequestPermissionActivity.class)
				.putExtra(EXTRA_PERMISSION, permission).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The request code 1 is not checked when the result arrives.
		requestPermissions(new String[]{getIntent().getStringExtra(EXTRA_PERMISSION)}, 1);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// The callback is taken and the field cleared before it is called, so a later launch
		// starts with a fresh callback.
		R2RequestPermissionCallback callback = sCallback;
		sCallback = null;
		// An empty grantResults, as when the request is interrupted, counts as denied.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			callback.onGranted(permissions);
		} else {
			callback.onDenied(permissions);
		}
		finish();
	}
}
