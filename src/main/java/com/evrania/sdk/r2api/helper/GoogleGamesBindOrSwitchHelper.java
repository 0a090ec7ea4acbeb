/*
 * Starts R2GoogleGamesLoginAct from the helper's activity and passes the signed-in player's Google
 * id to R2BindOrSwitchHelper under type "3". Sign-in errors keep their own code and description. A
 * cancel becomes -600, as in the Facebook helper.
 */
package com.evrania.sdk.r2api.helper;

import android.app.Activity;

import com.evrania.sdk.entity.response.ResponseBindThirdPartyUidData;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.google.games.R2GoogleGamesLoginAct;
import com.evrania.sdk.google.games.callbacks.R2GoogleGamesLoginCallback;
import com.evrania.sdk.google.games.entity.R2GoogleGamesLoginError;
import com.evrania.sdk.google.games.entity.R2GoogleGamesLoginResult;
import com.evrania.sdk.r2api.callback.R2APICallback;

/** Binds the Google Games id (type "3") of the player signed in with Plus, or switches by it. */
public class GoogleGamesBindOrSwitchHelper extends R2BindOrSwitchHelper {
	public GoogleGamesBindOrSwitchHelper(String r2Uid, Activity activity, R2APICallback<ResponseBindThirdPartyUidData> callback) {
		super(r2Uid, activity, callback);
	}

	public GoogleGamesBindOrSwitchHelper(Activity activity, R2APICallback<ResponseLoginData> callback) {
		super(activity, callback);
	}

	@Override
	protected void getThirdPartyUid() {
		R2GoogleGamesLoginAct.start(mActivity, null, new R2GoogleGamesLoginCallback() {
			@Override
			public void onSuccess(R2GoogleGamesLoginResult result) {
				onThirdPartyUid(result.getGoogleUid());
			}

			@Override
			public void onError(R2GoogleGamesLoginError error) {
				// The sign-in screen's error code and description reach the caller's R2APICallback
				// as they are, not mapped to one fixed r2api code.
				onThirdPartyUidFailed(error.getCode(), error.getDescription());
			}

			@Override
			public void onCancel() {
				onThirdPartyUidFailed(-600, "operation cancel");
			}
		});
	}

	@Override
	protected String getThirdPartyType() {
		// Must stay "3". The tests look up the player id of a Google Games login under this type.
		return "3";
	}
}
