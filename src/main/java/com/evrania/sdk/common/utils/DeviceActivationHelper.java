/*
 * Sends the activation call until it succeeds once. The stored value is read from the activation
 * path or the SDK preferences. Only a successful reply writes the flag back, so a failed or
 * cancelled call leaves it unset and the next call tries again.
 */
package com.evrania.sdk.common.utils;

import android.content.Context;

import com.evrania.sdk.R2Request;
import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.config.R2Constants;
import com.evrania.sdk.config.R2RequestURL;
import com.evrania.sdk.entity.R2Error;
import com.evrania.sdk.entity.request.R2RequestData;
import com.evrania.sdk.entity.response.ResponseData;

/**
 * Sends the device's activation to the SDK server once: the flag R2Constants.ACTIVATION_FLAG is
 * kept after the server accepted it, and no later call sends again.
 */
public class DeviceActivationHelper {
	private static final String PREF_KEY = "r2_activation_flag";

	public static void sendActivationFlagToSdkServerIfHasNotYet(final Context context) {
		// Calling equals on the constant keeps a null load (nothing stored) from throwing.
		if (R2Constants.ACTIVATION_FLAG.equals(R2ValueStore.load(context, R2Constants.getActivationFlagSavePath(context), PREF_KEY))) {
			R2Logger.i("activation flag was sent already");
			return;
		}
		new R2Request<ResponseData>(context, R2RequestURL.ACTIVATION, new R2Callback<ResponseData>() {
			@Override
			public void onSuccess(ResponseData data) {
				R2ValueStore.save(context, R2Constants.getActivationFlagSavePath(context), PREF_KEY, R2Constants.ACTIVATION_FLAG);
			}

			@Override
			public void onCancel() {
			}

			@Override
			public void onError(R2Error error) {
				// Only logged: the flag stays unsaved, so the next call sends again.
				R2Logger.e("activation flag not sent: " + error);
			}
		}) {
			@Override
			protected void putFields(R2RequestData data) {
			}

			@Override
			protected ResponseData newResponse() {
				return new ResponseData();
			}
		}.executeAsync();
	}
}
