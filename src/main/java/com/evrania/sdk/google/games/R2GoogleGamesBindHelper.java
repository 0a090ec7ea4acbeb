package com.evrania.sdk.google.games;

import android.app.Activity;
import android.content.Context;

import com.evrania.sdk.R2Login;
import com.evrania.sdk.R2SDK;
import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.common.utils.R2NewLoginTokenUtil;
import com.evrania.sdk.entity.R2Error;
import com.evrania.sdk.entity.response.ResponseBindThirdPartyUidData;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.google.games.callbacks.GoogleGamesBindAndSwitchCallback;
import com.evrania.sdk.google.games.callbacks.GoogleGamesBindCallback;
import com.evrania.sdk.google.games.callbacks.R2GoogleGamesLoginCallback;
import com.evrania.sdk.google.games.entity.R2GoogleGamesLoginError;
import com.evrania.sdk.google.games.entity.R2GoogleGamesLoginResult;
import com.evrania.sdk.r2api.R2SDKAPI;

/**
 * Logs in with Google Games (with or without Plus) and binds the player's id (type "3") to an R2
 * uid (bindGoogleGames); bindAndSwitchGoogleGames then logs in with that id, saving the token,
 * which switches to another account when the bind was refused.
 */
public class R2GoogleGamesBindHelper {
	private final Activity mActivity;
	private final String mUid;
	private final boolean mNoPlus;
	/**
	 * Set by bindGoogleGames or bindAndSwitchGoogleGames. The paths below choose by which one is
	 * set, so one helper should serve only one of the two calls.
	 */
	private GoogleGamesBindCallback mBindCallback;
	private GoogleGamesBindAndSwitchCallback mSwitchCallback;

	public R2GoogleGamesBindHelper(Activity activity, String uid) {
		// Plus is used unless asked otherwise.
		this(activity, uid, false);
	}

	public R2GoogleGamesBindHelper(Activity activity, String uid, boolean noPlus) {
		mActivity = activity;
		mUid = uid;
		mNoPlus = noPlus;
	}

	public void bindGoogleGames(GoogleGamesBindCallback callback) {
		mBindCallback = callback;
		bind();
	}

	public void bindAndSwitchGoogleGames(GoogleGamesBindAndSwitchCallback callback) {
		mSwitchCallback = callback;
		bind();
	}

	/** Keeps the token of the account now in use: R2SDK's login token. */
	protected void saveLoginToken(Context context, String token) {
		R2NewLoginTokenUtil.saveOrUpdateLoginToken(context, token);
	}

	private void bind() {
		// TRUE only for no Plus; null lets R2GoogleGamesLoginAct log in with Plus.
		R2GoogleGamesLoginAct.start(mActivity, mNoPlus ? Boolean.TRUE : null, new R2GoogleGamesLoginCallback() {
			@Override
			public void onSuccess(final R2GoogleGamesLoginResult rst) {
				final String googleUid = rst.getGoogleUid();
				R2SDK.getInstance(mActivity).bindThirdPartyUid(mUid, googleUid, "3", new R2Callback<ResponseBindThirdPartyUidData>() {
					@Override
					public void onSuccess(ResponseBindThirdPartyUidData data) {
						// In switch mode a fresh bind also logs in with the id, so the caller gets
						// a token, reported as BOUND_SUCCESS.
						if (mBindCallback != null) mBindCallback.onSuccess(rst, data);
						else switchTo(R2SDKAPI.BOUND_SUCCESS, googleUid);
					}

					@Override
					public void onCancel() {
						cancel();
					}

					@Override
					public void onError(R2Error error) {
						String code = error.getCode();
						// Plain binds hand every server error back; only the switch path turns
						// codes into a login.
						if (mSwitchCallback == null) {
							mBindCallback.onError(error);
						} else if ("1008".equals(code)) {
							// the account has another Google id and this one is bound to none: its login makes a new account
							switchTo(R2SDKAPI.SWITCH_TO_NEW_ACCOUNT, googleUid);
						} else if ("1009".equals(code) || "1010".equals(code)) {
							// this Google id already goes with another account: its login switches to that one
							switchTo(R2SDKAPI.SWITCH_TO_OLD_ACCOUNT, googleUid);
						} else {
							mSwitchCallback.onError(error);
						}
					}
				});
			}

			@Override
			public void onError(R2GoogleGamesLoginError error) {
				// The Google error number is passed on as text, e.g. 4 becomes "4".
				R2Error r2Error = new R2Error(error.getCode() + "", error.getDescription());
				if (mBindCallback != null) mBindCallback.onError(r2Error);
				else mSwitchCallback.onError(r2Error);
			}

			@Override
			public void onCancel() {
				cancel();
			}
		});
	}

	private void cancel() {
		if (mBindCallback != null) mBindCallback.onCancel();
		else mSwitchCallback.onCancel();
	}

	private void switchTo(final int result, String googleUid) {
		// The application context keeps the login from holding on to the Activity.
		final Context context = mActivity.getApplicationContext();
		R2Login login = new R2Login(context, new R2Callback<ResponseLoginData>() {
			@Override
			public void onSuccess(ResponseLoginData data) {
				// The token is saved before the caller hears, so its onSuccess already sees it.
				saveLoginToken(context, data.getToken());
				mSwitchCallback.onSuccess(result, data);
			}

			@Override
			public void onCancel() {
				mSwitchCallback.onCancel();
			}

			@Override
			public void onError(R2Error error) {
				mSwitchCallback.onError(error);
			}
		});
		login.initThirdPartyUidLoginData(googleUid, "3");
		login.executeAsync();
	}
}
