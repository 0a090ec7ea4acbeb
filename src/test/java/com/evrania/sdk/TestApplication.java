package com.evrania.sdk;

import android.app.Application;

import com.evrania.sdk.google.games.R2IApplication;
import com.google.android.gms.common.api.GoogleApiClient;

/** The game's Application as the tests run it: it holds the Google client the SDK hands it. */
public class TestApplication extends Application implements R2IApplication {
	/**
	 * Stays null until the SDK calls setGoogleApiClient; nothing here builds or connects a client.
	 */
	private GoogleApiClient googleApiClient;

	@Override
	public GoogleApiClient getGoogleApiClient() {
		return googleApiClient;
	}

	@Override
	public void setGoogleApiClient(GoogleApiClient googleApiClient) {
		this.googleApiClient = googleApiClient;
	}
}
