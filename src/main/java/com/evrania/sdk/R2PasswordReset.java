/*
 * Posts one email to the reset-password address and reads the reply as a
 * ResponseResetPasswordData. It is run through R2Request's sync or async execution.
 */
package com.evrania.sdk;

import android.content.Context;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.config.R2RequestURL;
import com.evrania.sdk.entity.request.R2RequestData;
import com.evrania.sdk.entity.response.ResponseResetPasswordData;

/** Asks the server to reset the password of the account with this email. */
public class R2PasswordReset extends R2Request<ResponseResetPasswordData> {
	private final String email;

	public R2PasswordReset(Context context, String email, R2Callback<ResponseResetPasswordData> callback) {
		super(context, R2RequestURL.RESET_PASSWORD, callback);
		this.email = email;
	}

	@Override
	protected void putFields(R2RequestData data) {
		// The email is the only field added to the common request data.
		data.put("email", email);
	}

	@Override
	protected ResponseResetPasswordData newResponse() {
		return new ResponseResetPasswordData();
	}
}
