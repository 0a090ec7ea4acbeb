/*
 * Sends an R2 uid together with an existing account name and its password to the bind-account
 * address and reads the reply as a ResponseBindR2AccountData. R2Request does the posting and
 * offers the sync and async ways to run it.
 */
package com.evrania.sdk;

import android.content.Context;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.config.R2RequestURL;
import com.evrania.sdk.entity.request.R2RequestData;
import com.evrania.sdk.entity.response.ResponseBindR2AccountData;

/** Binds an existing R2 account, proven by its password, to an R2 uid. */
public class R2AccountBind extends R2Request<ResponseBindR2AccountData> {
	private final String r2Uid;
	private final String account;
	private final String password;

	public R2AccountBind(Context context, String r2Uid, String account, String password, R2Callback<ResponseBindR2AccountData> callback) {
		super(context, R2RequestURL.BIND_R2_ACCOUNT, callback);
		this.r2Uid = r2Uid;
		this.account = account;
		this.password = password;
	}

	@Override
	protected void putFields(R2RequestData data) {
		// The three values go under the keys r2uid, account and password, added to the common
		// request data that R2Request builds.
		data.put("r2uid", r2Uid).put("account", account).put("password", password);
	}

	@Override
	protected ResponseBindR2AccountData newResponse() {
		return new ResponseBindR2AccountData();
	}
}
