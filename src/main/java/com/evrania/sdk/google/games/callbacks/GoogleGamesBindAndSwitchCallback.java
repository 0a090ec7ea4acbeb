package com.evrania.sdk.google.games.callbacks;

import com.evrania.sdk.entity.R2Error;
import com.evrania.sdk.entity.response.ResponseLoginData;

/**
 * What R2GoogleGamesBindHelper.bindAndSwitchGoogleGames reports: result is R2SDKAPI's
 * BOUND_SUCCESS, SWITCH_TO_NEW_ACCOUNT or SWITCH_TO_OLD_ACCOUNT, data the login of the account
 * now in use.
 */
public interface GoogleGamesBindAndSwitchCallback {
	/**
	 * result is one of R2SDKAPI's three bind or switch codes; data is the login in use afterwards.
	 */
	void onSuccess(int result, ResponseLoginData data);

	void onError(R2Error error);

	void onCancel();
}
