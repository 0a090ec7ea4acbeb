/*
 * Builds the server call that looks up the R2 uids of a set of third-party ids that share one
 * type. The set and the type are kept at construction, then written into the request data by
 * putFields.
 */
package com.evrania.sdk;

import android.content.Context;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.config.R2RequestURL;
import com.evrania.sdk.entity.request.R2RequestData;
import com.evrania.sdk.entity.response.ResponseQueryR2UidsByTPUidsData;

import org.json.JSONArray;

import java.util.HashSet;

/** Reads the R2 uids of several third-party ids of one type. */
public class R2UidsBatchQuery extends R2Request<ResponseQueryR2UidsByTPUidsData> {
	private final HashSet<String> thirdPartyUids;
	private final String thirdPartyType;

	public R2UidsBatchQuery(Context context, HashSet<String> thirdPartyUids, String thirdPartyType, R2Callback<ResponseQueryR2UidsByTPUidsData> callback) {
		super(context, R2RequestURL.QUERY_R2UIDS_BY_TPUIDS, callback);
		this.thirdPartyUids = thirdPartyUids;
		this.thirdPartyType = thirdPartyType;
	}

	@Override
	protected void putFields(R2RequestData data) {
		// The set becomes a JSON array in the set's iteration order, which a HashSet does not fix;
		// duplicates are already gone.
		data.put("tpuids", new JSONArray(thirdPartyUids)).put("tptype", thirdPartyType);
	}

	@Override
	protected ResponseQueryR2UidsByTPUidsData newResponse() {
		return new ResponseQueryR2UidsByTPUidsData();
	}
}
