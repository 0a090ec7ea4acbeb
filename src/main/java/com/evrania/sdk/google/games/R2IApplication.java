package com.evrania.sdk.google.games;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * The game's Application implements this: it holds the GoogleApiClient that
 * R2GoogleGamesLoginAct connected, for R2GoogleGamesApi to use.
 */
public interface R2IApplication {
	GoogleApiClient getGoogleApiClient();

	/**
	 * Called by R2GoogleGamesLoginAct on each connect, before the login is reported.
	 */
	void setGoogleApiClient(GoogleApiClient googleApiClient);
}
