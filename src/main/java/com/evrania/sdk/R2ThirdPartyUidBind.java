/*
 * Binds a third-party id of a given type to an R2 uid through the bind-third-party-uid address,
 * reading the reply as a ResponseBindThirdPartyUidData. R2ConnectFacebook and
 * R2LoginWithGoogleGames use it.
 */
package com.evrania.sdk;

import android.content.Context;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.config.R2RequestURL;
import com.evrania.sdk.entity.request.R2RequestData;
import com.evrania.sdk.entity.response.ResponseBindThirdPartyUidData;

/** Binds a third-party id of a type to an R2 uid. */
public class R2ThirdPartyUidBind extends R2Request<ResponseBindThirdPartyUidData> {
	private final String r2Uid;
	private final String thirdPartyUid;
	private final String thirdPartyType;

	public R2ThirdPartyUidBind(Context context, String r2Uid, String thirdPartyUid, String thirdPartyType, R2Callback<ResponseBindThirdPartyUidData> callback) {
		super(context, R2RequestURL.BIND_THIRD_PARTY_UID, callback);
		this.r2Uid = r2Uid;
		this.thirdPartyUid = thirdPartyUid;
		this.thirdPartyType = thirdPartyType;
	}

	@Override
	protected void putFields(R2RequestData data) {
		// Sends the same keys as R2IdsRelationshipQuery, r2uid, tpuid and tptype, but to the bind
		// address, with all three set.
		data.put("r2uid", r2Uid).put("tpuid", thirdPartyUid).put("tptype", thirdPartyType);
	}

	@Override
	protected ResponseBindThirdPartyUidData newResponse() {
		return new ResponseBindThirdPartyUidData();
	}
}
