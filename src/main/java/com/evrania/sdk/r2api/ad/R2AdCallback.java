package com.evrania.sdk.r2api.ad;

/** Tells the game the ad dialog is over: closed, or nothing to show. */
public interface R2AdCallback {
	/**
	 * Called both when the dialog closes and when there is no ad to show.
	 */
	void onCancel();
}
