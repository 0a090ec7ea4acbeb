package com.evrania.sdk.entity.response;

import com.evrania.sdk.config.R2Constants;

/** The reply of a login or a register. */
public class ResponseLoginData extends ResponseData {
	public String getToken() {
		return get("token");
	}

	public String getR2Uid() {
		return get(R2Constants.R2UID);
	}

	/**
	 * Each getter gives "" when the reply lacks its field.
	 */
	public String getFBUid() {
		return get("fbuid");
	}

	public String getGPUid() {
		return get("gpuid");
	}

	/** The R2 (email) account bound to this uid, "" when none is. */
	public String getBoundR2Account() {
		return get("account");
	}

	public String getR2UserName() {
		return get("username");
	}

	public String getR2EmailAccount() {
		return get("email");
	}
}
