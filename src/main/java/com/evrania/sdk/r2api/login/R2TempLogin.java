package com.evrania.sdk.r2api.login;

import android.app.Activity;

import com.evrania.sdk.common.utils.R2Checker;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.r2api.callback.R2APICallback;
import com.evrania.sdk.r2api.util.R2APILoginTokenHelper;

/** r2api's login: by the saved token when there is one, else as the device's guest. */
public class R2TempLogin extends R2LoginHelper {
	public R2TempLogin(Activity act, R2APICallback<ResponseLoginData> callback) {
		super(act, callback);
	}

	@Override
	public void doLogin() {
		String token = R2APILoginTokenHelper.getLoginToken(mMainAct.getApplicationContext());
		// An empty token counts as none. A token saved as null is stored as "", so it also falls
		// back to the guest login.
		if (R2Checker.isStringNotNullAndEmpty(token)) {
			doTokenLogin(token);
		} else {
			doTempLoginUidLogin();
		}
	}
}
