/*
 * Holds the data for one of three login modes and posts it to the login address, parsing the reply
 * as a ResponseLoginData. One of the init methods must be called before execution, otherwise every
 * field is sent as null.
 */
package com.evrania.sdk;

import android.content.Context;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.config.R2RequestURL;
import com.evrania.sdk.entity.request.R2RequestData;
import com.evrania.sdk.entity.response.ResponseLoginData;

/**
 * Logs in with an R2 account and password, a third-party id and type, or a login token; the
 * data set last before execution is sent.
 */
public class R2Login extends R2Request<ResponseLoginData> {
	private String account;
	private String password;
	private String thirdPartyUid;
	private String thirdPartyType;
	private String token;

	public R2Login(Context context, R2Callback<ResponseLoginData> callback) {
		super(context, R2RequestURL.LOGIN, callback);
	}

	public void initR2AccountLoginData(String account, String password) {
		init(account, password, null, null, null);
	}

	public void initThirdPartyUidLoginData(String thirdPartyUid, String thirdPartyType) {
		init(null, null, thirdPartyUid, thirdPartyType, null);
	}

	/**
	 * A token login also carries the third-party id and type, unlike the account login.
	 */
	public void initTokenLoginData(String token, String thirdPartyUid, String thirdPartyType) {
		init(null, null, thirdPartyUid, thirdPartyType, token);
	}

	/**
	 * Every field is overwritten, so data from an earlier mode is cleared. For example,
	 * initThirdPartyUidLoginData("abc", "5") followed by initR2AccountLoginData("a", "p") leaves
	 * tpuid and tptype null.
	 */
	private void init(String account, String password, String thirdPartyUid, String thirdPartyType, String token) {
		this.account = account;
		this.password = password;
		this.thirdPartyUid = thirdPartyUid;
		this.thirdPartyType = thirdPartyType;
		this.token = token;
	}

	@Override
	protected void putFields(R2RequestData data) {
		// All five keys are always sent; fields the chosen mode does not use go as null.
		data.put("account", account).put("password", password).put("tpuid", thirdPartyUid)
				.put("tptype", thirdPartyType).put("token", token);
	}

	@Override
	protected ResponseLoginData newResponse() {
		return new ResponseLoginData();
	}
}
