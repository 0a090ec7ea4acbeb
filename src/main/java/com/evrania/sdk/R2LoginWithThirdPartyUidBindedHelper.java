package com.evrania.sdk;

import android.app.Activity;
import android.content.Context;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.common.utils.R2NewLoginTokenUtil;
import com.evrania.sdk.entity.R2Error;
import com.evrania.sdk.entity.response.ResponseLoginData;

/**
 * The common login flow: a subclass gets a third-party id (getThirdPartyUid, which ends in
 * loginWithThirdPartyUid or reports to mCallback itself), the R2 login is done with it, the
 * token is saved and the caller hears the result.
 */
public abstract class R2LoginWithThirdPartyUidBindedHelper {
	protected final Activity mActivity;
	protected final R2Callback<ResponseLoginData> mCallback;

	protected R2LoginWithThirdPartyUidBindedHelper(Activity activity, R2Callback<ResponseLoginData> callback) {
		mActivity = activity;
		mCallback = callback;
	}

	/**
	 * Only starts the id step. Every result arrives later on mCallback.
	 */
	public void doLogin() {
		getThirdPartyUid();
	}

	/** Gets the id; calls loginWithThirdPartyUid with it, or reports cancel or error itself. */
	protected abstract void getThirdPartyUid();

	/** The type sent with the id: "1" Facebook, "2" Google+, "3" Google Games, "5" guest. */
	protected abstract String getThirdPartyType();

	/** Whether the R2 token of a successful login is saved (R2NewLoginTokenUtil). */
	protected boolean isTokenSaved() {
		return true;
	}

	/**
	 * The application context keeps requests and stores from holding the activity.
	 */
	protected Context getContext() {
		return mActivity.getApplicationContext();
	}

	protected void loginWithThirdPartyUid(String thirdPartyUid) {
		// Runs on the main thread, since executeAsync delivers there.
		R2Login r2Login = new R2Login(getContext(), new R2Callback<ResponseLoginData>() {
			@Override
			public void onSuccess(ResponseLoginData data) {
				// The token is saved before onLoginSuccess runs, so the save is done by the time
				// the caller hears of success.
				if (isTokenSaved()) {
					R2NewLoginTokenUtil.saveOrUpdateLoginToken(getContext(), data.getToken());
				}
				onLoginSuccess(data);
			}

			@Override
			public void onCancel() {
				mCallback.onCancel();
			}

			@Override
			public void onError(R2Error error) {
				mCallback.onError(error);
			}
		});
		// The type comes from the subclass. The same id sent under another type is a different
		// login.
		r2Login.initThirdPartyUidLoginData(thirdPartyUid, getThirdPartyType());
		r2Login.executeAsync();
	}

	/** Reports the login; a subclass may do more before. */
	protected void onLoginSuccess(ResponseLoginData data) {
		mCallback.onSuccess(data);
	}
}
