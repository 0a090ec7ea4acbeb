/*
 * Registers a new R2 account and password onto an existing R2 uid through the
 * bind-new-registered-account address, reading the reply as a
 * ResponseBindNewRegisteredAccountData. R2Request does the posting.
 */
package com.evrania.sdk;

import android.content.Context;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.config.R2RequestURL;
import com.evrania.sdk.entity.request.R2RequestData;
import com.evrania.sdk.entity.response.ResponseBindNewRegisteredAccountData;

/** Registers a new R2 account onto an existing R2 uid. */
public class R2NewRegisteredAccountBind extends R2Request<ResponseBindNewRegisteredAccountData> {
	private final String r2Uid;
	private final String account;
	private final String password;

	public R2NewRegisteredAccountBind(Context context, String r2Uid, String account, String password, R2Callback<ResponseBindNewRegisteredAccountData> callback) {
		super(context, R2RequestURL.BIND_NEW_REGISTERED_ACCOUNT, callback);
		this.r2Uid = r2Uid;
		this.account = account;
		this.password = password;
	}

	@Override
	protected void putFields(R2RequestData data) {
		// The same three keys as R2AccountBind; only the address differs, so the server decides
		// between creating and proving the account.
		data.put("r2uid", r2Uid).put("account", account).put("password", password);
	}

	@Override
	protected ResponseBindNewRegisteredAccountData newResponse() {
		return new ResponseBindNewRegisteredAccountData();
	}
}
