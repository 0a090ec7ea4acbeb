package com.evrania.sdk.google.games.callbacks;

import com.evrania.sdk.google.games.entity.R2GoogleGamesLoginResult;

/** The Google player got by R2GoogleGamesApi.getGoogleGamesUid, or a failure. */
public interface R2GoogleGamesUidCallback {
	void onSuccess(R2GoogleGamesLoginResult result);

	/**
	 * No reason is given; the caller only learns that no player id was got.
	 */
	void onFailure();
}
