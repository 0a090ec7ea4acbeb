/*
 * Runs one bind-or-switch flow per helper. execute asks the subclass for a third-party id, and the
 * subclass answers through onThirdPartyUid or onThirdPartyUidFailed. The constructor used fixes
 * the mode for the helper's life: a non-null mR2Uid means bind, reported through mBindCallback;
 * otherwise it switches, reported through mSwitchCallback. toR2Callback turns R2SDK's three-way
 * callbacks into r2api's single coded call in both modes.
 */
package com.evrania.sdk.r2api.helper;

import android.app.Activity;
import android.content.Context;

import com.evrania.sdk.R2Login;
import com.evrania.sdk.R2SDK;
import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.entity.R2Error;
import com.evrania.sdk.entity.response.ResponseBindThirdPartyUidData;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.r2api.R2SDKAPI;
import com.evrania.sdk.r2api.callback.R2APICallback;
import com.evrania.sdk.r2api.util.R2APILoginTokenHelper;

/**
 * Binds a third-party id to an R2 uid (constructed with r2Uid), or switches to the R2 account
 * that id belongs to, saving the r2api token. A subclass gets the id: getThirdPartyUid ends in
 * onThirdPartyUid, or in onThirdPartyUidFailed.
 */
public abstract class R2BindOrSwitchHelper {
	protected final Activity mActivity;
	private final String mR2Uid;
	private final R2APICallback<ResponseBindThirdPartyUidData> mBindCallback;
	private final R2APICallback<ResponseLoginData> mSwitchCallback;

	/**
	 * Bind mode: leaves the switch callback null, so with a non-null r2Uid only the bind callback
	 * is ever called.
	 */
	protected R2BindOrSwitchHelper(String r2Uid, Activity activity, R2APICallback<ResponseBindThirdPartyUidData> callback) {
		mActivity = activity;
		mR2Uid = r2Uid;
		mBindCallback = callback;
		mSwitchCallback = null;
	}

	/**
	 * Switch mode: mR2Uid is null, which is what onThirdPartyUid and onThirdPartyUidFailed test to
	 * choose this path.
	 */
	protected R2BindOrSwitchHelper(Activity activity, R2APICallback<ResponseLoginData> callback) {
		mActivity = activity;
		mR2Uid = null;
		mBindCallback = null;
		mSwitchCallback = callback;
	}

	public void execute() {
		getThirdPartyUid();
	}

	protected abstract void getThirdPartyUid();

	protected abstract String getThirdPartyType();

	/**
	 * In bind mode the id goes straight to R2SDK.bindThirdPartyUid and no token is saved. In
	 * switch mode R2Login logs in by id and type. Its token is stored through
	 * R2APILoginTokenHelper before success is passed on, so the caller's callback already finds
	 * the new token saved.
	 */
	protected void onThirdPartyUid(String thirdPartyUid) {
		final Context context = mActivity.getApplicationContext();
		if (mR2Uid != null) {
			R2SDK.getInstance(context).bindThirdPartyUid(mR2Uid, thirdPartyUid, getThirdPartyType(), toR2Callback(mBindCallback));
			return;
		}
		final R2Callback<ResponseLoginData> switched = toR2Callback(mSwitchCallback);
		R2Login r2Login = new R2Login(context, new R2Callback<ResponseLoginData>() {
			@Override
			public void onSuccess(ResponseLoginData data) {
				R2APILoginTokenHelper.saveOrUpdateLoginToken(context, data.getToken());
				switched.onSuccess(data);
			}

			@Override
			public void onCancel() {
				switched.onCancel();
			}

			@Override
			public void onError(R2Error error) {
				switched.onError(error);
			}
		});
		r2Login.initThirdPartyUidLoginData(thirdPartyUid, getThirdPartyType());
		r2Login.executeAsync();
	}

	/** Reports that no id was got: -600 for a cancel, or the given error. */
	protected void onThirdPartyUidFailed(int code, String msg) {
		// Chooses the callback the same way onThirdPartyUid does, so a failure reaches the
		// callback of the mode in use. The data is always null.
		R2APICallback<?> callback = mR2Uid != null ? mBindCallback : mSwitchCallback;
		callback.onCompleted(code, msg, null);
	}

	/** R2SDK's outcomes in r2api's codes: 200 success, -600 cancel, else the error's code. */
	public static <T> R2Callback<T> toR2Callback(final R2APICallback<T> callback) {
		return new R2Callback<T>() {
			@Override
			public void onSuccess(T data) {
				callback.onCompleted(R2SDKAPI.RESPONSE_OK, "success", data);
			}

			@Override
			public void onCancel() {
				callback.onCompleted(-600, "operation cancel", null);
			}

			@Override
			public void onError(R2Error error) {
				// Stays -603 when the error's code is not a number. For example "1009" becomes
				// 1009, but a non-numeric or null code gives -603, and the parse failure is only
				// printed.
				int code = -603;
				try {
					code = Integer.parseInt(error.getCode());
				} catch (Exception e) {
					e.printStackTrace();
				}
				callback.onCompleted(code, error.getMsg(), null);
			}
		};
	}
}
