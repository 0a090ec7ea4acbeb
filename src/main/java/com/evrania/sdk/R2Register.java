/*
 * Posts a new account name and password to the register address and reads the reply as a
 * ResponseLoginData, so a success returns login data.
 */
package com.evrania.sdk;

import android.content.Context;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.config.R2RequestURL;
import com.evrania.sdk.entity.request.R2RequestData;
import com.evrania.sdk.entity.response.ResponseLoginData;

/** Registers a new R2 account; the reply is a login. */
public class R2Register extends R2Request<ResponseLoginData> {
	private final String account;
	private final String password;

	public R2Register(Context context, String account, String password, R2Callback<ResponseLoginData> callback) {
		super(context, R2RequestURL.REGISTER, callback);
		this.account = account;
		this.password = password;
	}

	@Override
	protected void putFields(R2RequestData data) {
		// Only account and password are added; no uid or token is sent.
		data.put("account", account).put("password", password);
	}

	@Override
	protected ResponseLoginData newResponse() {
		return new ResponseLoginData();
	}
}
