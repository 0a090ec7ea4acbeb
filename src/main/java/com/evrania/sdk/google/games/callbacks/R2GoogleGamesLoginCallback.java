package com.evrania.sdk.google.games.callbacks;

import com.evrania.sdk.google.games.entity.R2GoogleGamesLoginError;
import com.evrania.sdk.google.games.entity.R2GoogleGamesLoginResult;

/** The outcome of a Google Games login, on the main thread. */
public interface R2GoogleGamesLoginCallback {
	void onSuccess(R2GoogleGamesLoginResult result);

	/**
	 * error carries the connection's error code and its description.
	 */
	void onError(R2GoogleGamesLoginError error);

	void onCancel();
}
