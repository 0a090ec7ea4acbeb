package com.evrania.example;

import android.app.Application;

import com.evrania.sdk.google.games.R2IApplication;
import com.google.android.gms.common.api.GoogleApiClient;

/** The game's Application: it holds the Google client the SDK connects. */
public class ExampleApplication extends Application implements R2IApplication {
	/**
	 * Null until setGoogleApiClient is called. Kept on the Application so it lives as long as the
	 * app, not as long as one activity.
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
