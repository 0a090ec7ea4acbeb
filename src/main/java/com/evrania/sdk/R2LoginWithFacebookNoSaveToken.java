/*
 * The same Facebook login, but the R2 token is not stored after success.
 */
package com.evrania.sdk;

import android.app.Activity;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.entity.response.ResponseLoginData;

/** The Facebook login without saving the R2 token. */
public class R2LoginWithFacebookNoSaveToken extends R2LoginWithFacebook {

	public R2LoginWithFacebookNoSaveToken(Activity activity, R2Callback<ResponseLoginData> callback) {
		super(activity, callback);
	}

	/**
	 * false skips R2NewLoginTokenUtil.saveOrUpdateLoginToken; the callback still receives the
	 * login data, token included.
	 */
	@Override
	protected boolean isTokenSaved() {
		return false;
	}
}
