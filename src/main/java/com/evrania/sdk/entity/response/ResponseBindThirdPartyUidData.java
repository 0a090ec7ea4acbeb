package com.evrania.sdk.entity.response;

import com.evrania.sdk.config.R2Constants;

/** The reply of binding a third-party id to an R2 uid. */
public class ResponseBindThirdPartyUidData extends ResponseData {
	public String getR2Uid() {
		return get(R2Constants.R2UID);
	}

	public String getThirdPartyUid() {
		return get("tpuid");
	}

	/**
	 * Unbind replies read these same three fields through their subclass.
	 */
	public String getThirdPartyType() {
		return get("tptype");
	}
}
