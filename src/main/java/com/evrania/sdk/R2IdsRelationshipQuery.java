/*
 * Asks the server which ids are bound together, looked up either by an R2 uid or by a third-party
 * id with its type. The choice is made by which constructor is used, and the reply is parsed as a
 * ResponseQueryIdsRelationshipData.
 */
package com.evrania.sdk;

import android.content.Context;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.config.R2RequestURL;
import com.evrania.sdk.entity.request.R2RequestData;
import com.evrania.sdk.entity.response.ResponseQueryIdsRelationshipData;

/** Reads the ids bound together, looked up by R2 uid or by a third-party id and type. */
public class R2IdsRelationshipQuery extends R2Request<ResponseQueryIdsRelationshipData> {
	/**
	 * These fields are not final because each constructor sets only its own lookup; the others
	 * stay null.
	 */
	private String r2Uid;
	private String thirdPartyUid;
	private String thirdPartyType;

	public R2IdsRelationshipQuery(Context context, String r2Uid, R2Callback<ResponseQueryIdsRelationshipData> callback) {
		super(context, R2RequestURL.QUERY_IDS_RELATIONSHIP, callback);
		this.r2Uid = r2Uid;
	}

	public R2IdsRelationshipQuery(Context context, String thirdPartyUid, String thirdPartyType, R2Callback<ResponseQueryIdsRelationshipData> callback) {
		super(context, R2RequestURL.QUERY_IDS_RELATIONSHIP, callback);
		this.thirdPartyUid = thirdPartyUid;
		this.thirdPartyType = thirdPartyType;
	}

	@Override
	protected void putFields(R2RequestData data) {
		// All three keys are always put, with the unused lookup sent as null. For example,
		// R2LoginWithGoogleGames calls the second constructor with (guestId, "5"), so r2uid goes
		// as null and tpuid and tptype carry the guest id.
		data.put("r2uid", r2Uid).put("tpuid", thirdPartyUid).put("tptype", thirdPartyType);
	}

	@Override
	protected ResponseQueryIdsRelationshipData newResponse() {
		return new ResponseQueryIdsRelationshipData();
	}
}
