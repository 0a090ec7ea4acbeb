/*
 * Signs the player in through R2GoogleGamesLoginAct, then logs in to R2 with the returned Google
 * id as type "2". Sign-in errors and cancels go straight to mCallback. signIn and onGoogleUid are
 * the hooks R2LoginWithGoogleGames reuses.
 */
package com.evrania.sdk;

import android.app.Activity;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.entity.R2Error;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.google.games.R2GoogleGamesLoginAct;
import com.evrania.sdk.google.games.callbacks.R2GoogleGamesLoginCallback;
import com.evrania.sdk.google.games.entity.R2GoogleGamesLoginError;
import com.evrania.sdk.google.games.entity.R2GoogleGamesLoginResult;

/** Logs in with the Google+ id (type "2") of the player signed in through R2GoogleGamesLoginAct. */
public class R2LoginWithGooglePlus extends R2LoginWithThirdPartyUidBindedHelper {
	public R2LoginWithGooglePlus(Activity activity, R2Callback<ResponseLoginData> callback) {
		super(activity, callback);
	}

	@Override
	protected void getThirdPartyUid() {
		// null leaves the Plus choice to R2GoogleGamesLoginAct.start; R2LoginWithGoogleGames
		// passes TRUE in its no-Plus mode.
		signIn(null);
	}

	@Override
	protected String getThirdPartyType() {
		return "2";
	}

	/** Signs the player in (noPlus as R2GoogleGamesLoginAct.start takes it), then onGoogleUid. */
	protected void signIn(Boolean noPlus) {
		R2GoogleGamesLoginAct.start(mActivity, noPlus, new R2GoogleGamesLoginCallback() {
			@Override
			public void onSuccess(R2GoogleGamesLoginResult result) {
				onGoogleUid(result.getGoogleUid());
			}

			@Override
			public void onError(R2GoogleGamesLoginError error) {
				// The numeric error code is made a string to fit R2Error, e.g. 4 becomes "4".
				mCallback.onError(new R2Error(error.getCode() + "", error.getDescription()));
			}

			@Override
			public void onCancel() {
				mCallback.onCancel();
			}
		});
	}

	/**
	 * Runs between sign-in and the R2 login. Here it logs in at once; R2LoginWithGoogleGames
	 * overrides it to bind the saved guest account first.
	 */
	protected void onGoogleUid(String googleUid) {
		loginWithThirdPartyUid(googleUid);
	}
}
