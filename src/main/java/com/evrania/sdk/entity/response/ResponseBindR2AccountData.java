package com.evrania.sdk.entity.response;

import com.evrania.sdk.config.R2Constants;

/** The reply of binding an existing R2 account to an R2 uid. */
public class ResponseBindR2AccountData extends ResponseData {
	public String getR2Uid() {
		return get(R2Constants.R2UID);
	}

	/**
	 * A missing field reads as "", never null, through ResponseData.get.
	 */
	public String getAccount() {
		return get("account");
	}
}
