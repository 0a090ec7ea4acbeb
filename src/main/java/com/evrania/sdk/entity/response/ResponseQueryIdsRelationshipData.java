package com.evrania.sdk.entity.response;

import com.evrania.sdk.config.R2Constants;

import org.json.JSONObject;

/** The ids bound together: the R2 uid, its R2 account and its third-party ids by type. */
public class ResponseQueryIdsRelationshipData extends ResponseData {
	public String getR2Uid() {
		return get(R2Constants.R2UID);
	}

	public String getAccount() {
		return get("account");
	}

	/** The bound id of that third-party type, "" when none is. */
	public String getThirdPartyUid(String thirdPartyType) {
		// Also "" when the reply has no "tpuids" object. A number id is read as text.
		JSONObject tpuids = json.optJSONObject("tpuids");
		return tpuids == null ? "" : tpuids.optString(thirdPartyType, "");
	}
}
