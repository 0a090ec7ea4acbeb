/*
 * Gets the Facebook user id through R2FacebookApi.login and passes it to the helper's R2 login as
 * type "1". Only success and cancel are handled in the Facebook callback.
 */
package com.evrania.sdk;

import android.app.Activity;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.facebook.R2FacebookApi;
import com.facebook.AccessToken;
import com.facebook.FacebookCallback;

/** Logs in with the Facebook user's id (type "1"); a cancelled Facebook login reports a cancel. */
public class R2LoginWithFacebook extends R2LoginWithThirdPartyUidBindedHelper {

	public R2LoginWithFacebook(Activity activity, R2Callback<ResponseLoginData> callback) {
		super(activity, callback);
	}

	@Override
	protected void getThirdPartyUid() {
		R2FacebookApi.login(mActivity, new FacebookCallback<AccessToken>() {
			@Override
			public void onSuccess(AccessToken token) {
				// The token's user id becomes the third-party id; saving the token and reporting
				// are left to loginWithThirdPartyUid.
				loginWithThirdPartyUid(token.getUserId());
			}

			@Override
			public void onCancel() {
				mCallback.onCancel();
			}
		});
	}

	@Override
	protected String getThirdPartyType() {
		return "1";
	}
}
