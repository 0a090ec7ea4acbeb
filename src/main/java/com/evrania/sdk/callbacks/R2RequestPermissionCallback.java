package com.evrania.sdk.callbacks;

/** Result of a permission request, on the main thread. */
public interface R2RequestPermissionCallback {
	/**
	 * Each array holds the permission names with that outcome.
	 */
	void onGranted(String[] permissions);

	void onDenied(String[] permissions);
}
