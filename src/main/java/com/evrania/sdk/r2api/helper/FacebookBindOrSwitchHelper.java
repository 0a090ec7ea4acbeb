/*
 * Signs the user in through R2FacebookApi and hands the access token's user id to
 * R2BindOrSwitchHelper, which binds it or switches by it under type "1". A cancel is reported as
 * code -600 with a null result.
 */
package com.evrania.sdk.r2api.helper;

import android.app.Activity;

import com.evrania.sdk.entity.response.ResponseBindThirdPartyUidData;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.facebook.R2FacebookApi;
import com.evrania.sdk.r2api.callback.R2APICallback;
import com.facebook.AccessToken;
import com.facebook.FacebookCallback;

/** Binds the Facebook user's id (type "1") to an R2 uid, or switches to the R2 account it belongs to. */
public class FacebookBindOrSwitchHelper extends R2BindOrSwitchHelper {

	public FacebookBindOrSwitchHelper(String r2Uid, Activity activity, R2APICallback<ResponseBindThirdPartyUidData> callback) {
		super(r2Uid, activity, callback);
	}

	public FacebookBindOrSwitchHelper(Activity activity, R2APICallback<ResponseLoginData> callback) {
		super(activity, callback);
	}

	@Override
	protected void getThirdPartyUid() {
		// This method only supplies the id. The constructor chosen already fixed whether that id
		// is bound or used to switch, so both modes share this sign-in.
		R2FacebookApi.login(mActivity, new FacebookCallback<AccessToken>() {
			@Override
			public void onSuccess(AccessToken token) {
				onThirdPartyUid(token.getUserId());
			}

			@Override
			public void onCancel() {
				onThirdPartyUidFailed(-600, "operation cancel");
			}
		});
	}

	@Override
	protected String getThirdPartyType() {
		return "1";
	}
}
