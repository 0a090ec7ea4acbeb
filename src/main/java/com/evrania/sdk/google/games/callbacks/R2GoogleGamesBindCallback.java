package com.evrania.sdk.google.games.callbacks;

import com.evrania.sdk.entity.R2Error;
import com.evrania.sdk.entity.response.ResponseBindThirdPartyUidData;
import com.evrania.sdk.google.games.entity.R2GoogleGamesLoginResult;

/** The outcome of binding the Google player's id to an R2 uid. */
public interface R2GoogleGamesBindCallback {
	/**
	 * result is the Google player that was bound; data is the server's reply to the bind.
	 */
	void onSuccess(R2GoogleGamesLoginResult result, ResponseBindThirdPartyUidData data);

	void onError(R2Error error);
}
