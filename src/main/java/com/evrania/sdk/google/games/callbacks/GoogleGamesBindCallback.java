package com.evrania.sdk.google.games.callbacks;

/** What R2GoogleGamesBindHelper.bindGoogleGames reports: a bind callback that also hears a cancelled login. */
public interface GoogleGamesBindCallback extends R2GoogleGamesBindCallback {
	/**
	 * The only outcome this adds to R2GoogleGamesBindCallback's success and error.
	 */
	void onCancel();
}
