/*
 * Builds the server call that unbinds a third-party id from an R2 uid. The constructor keeps the
 * uid and type. putFields writes them into the request data, and newResponse supplies the empty
 * reply object for the answer.
 */
package com.evrania.sdk;

import android.content.Context;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.config.R2RequestURL;
import com.evrania.sdk.entity.request.R2RequestData;
import com.evrania.sdk.entity.response.ResponseUnbindThirdPartyUidData;

/** Unbinds the third-party id of a type from an R2 uid. */
public class R2ThirdPartyUidUnbind extends R2Request<ResponseUnbindThirdPartyUidData> {
	private final String r2Uid;
	private final String thirdPartyType;

	public R2ThirdPartyUidUnbind(Context context, String r2Uid, String thirdPartyType, R2Callback<ResponseUnbindThirdPartyUidData> callback) {
		super(context, R2RequestURL.UNBIND_THIRD_PARTY_UID, callback);
		this.r2Uid = r2Uid;
		this.thirdPartyType = thirdPartyType;
	}

	@Override
	protected void putFields(R2RequestData data) {
		// put returns the same R2RequestData, so the two fields chain; a null value is written as
		// JSON null.
		data.put("r2uid", r2Uid).put("tptype", thirdPartyType);
	}

	@Override
	protected ResponseUnbindThirdPartyUidData newResponse() {
		return new ResponseUnbindThirdPartyUidData();
	}
}
