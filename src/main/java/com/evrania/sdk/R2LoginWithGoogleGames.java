package com.evrania.sdk;

import android.app.Activity;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.common.utils.R2Checker;
import com.evrania.sdk.common.utils.SharedPreferenceUtil;
import com.evrania.sdk.config.R2Constants;
import com.evrania.sdk.entity.R2Error;
import com.evrania.sdk.entity.response.ResponseBindThirdPartyUidData;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.entity.response.ResponseQueryIdsRelationshipData;

/**
 * Logs in with the Google Games id (type "3"), signed in with or without Plus, after the Facebook
 * token and guest checks that R2SDK asks for (none by default).
 */
public class R2LoginWithGoogleGames extends R2LoginWithGooglePlus {
	private final boolean mCheckFacebookToken;
	/**
	 * Bit flags: bit 1 turns on the guest check, and bit 2 makes a refused bind end the login. 0
	 * and 2 skip the check.
	 */
	private final int mCheckTempLoginCount;
	private final boolean mNoPlus;

	public R2LoginWithGoogleGames(Activity activity, R2Callback<ResponseLoginData> callback) {
		// Defaults: no Facebook check, no guest check, and sign-in with Plus.
		this(activity, false, 0, false, callback);
	}

	public R2LoginWithGoogleGames(Activity activity, boolean checkFacebookToken, int checkTempLoginCount, R2Callback<ResponseLoginData> callback) {
		this(activity, checkFacebookToken, checkTempLoginCount, false, callback);
	}

	public R2LoginWithGoogleGames(Activity activity, boolean checkFacebookToken, int checkTempLoginCount, boolean noPlus, R2Callback<ResponseLoginData> callback) {
		super(activity, callback);
		mCheckFacebookToken = checkFacebookToken;
		mCheckTempLoginCount = checkTempLoginCount;
		mNoPlus = noPlus;
	}

	@Override
	protected void getThirdPartyUid() {
		// checkFacebookToken: a Facebook token saved on the device means the player plays with Facebook, so no Google Games login is made (onCancel)
		if (mCheckFacebookToken && R2Checker.isStringNotNullAndEmpty(SharedPreferenceUtil.get(getContext()).getString(R2Constants.SP.FACEBOOK_TOKEN, null))) {
			mCallback.onCancel();
			return;
		}
		// signIn gets TRUE for no Plus and null otherwise, never FALSE.
		signIn(mNoPlus ? Boolean.TRUE : null);
	}

	@Override
	protected String getThirdPartyType() {
		return "3";
	}

	@Override
	protected void onGoogleUid(final String googleUid) {
		// The guest id is read on the calling thread, before the worker starts.
		final String guestId = R2LoginWithOnlyTemp.getSavedTempLoginId(getContext());
		// mode 0: no guest check: the Google Games id logs in to its own account
		if ((mCheckTempLoginCount & 1) == 0 || guestId == null) {
			super.onGoogleUid(googleUid);
			return;
		}
		// mode 1 (check the guest): the Google Games id is first bound to the account of the device's saved guest id, which so goes on as the Google Games account; a refused bind is passed over
		// mode 3 (check and keep the guest): as 1, but a refused bind ends the login with its error, so the guest's progress is not left for another account
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Finds the account the guest id (type "5") belongs to. The callback is null
				// because the result is read here.
				ResponseQueryIdsRelationshipData guest = new R2IdsRelationshipQuery(getContext(), guestId, "5", null).executeSync();
				// No bind is tried when the query fails or isn't OK. Then bind stays null and the
				// login goes on.
				final ResponseBindThirdPartyUidData bind = guest == null || !R2Constants.RESPONSE_OK.equals(guest.getCode()) ? null
						: new R2ThirdPartyUidBind(getContext(), guest.getR2Uid(), googleUid, getThirdPartyType(), null).executeSync();
				// A null bind never ends the login, even in mode 3.
				if ((mCheckTempLoginCount & 2) != 0 && bind != null && !R2Constants.RESPONSE_OK.equals(bind.getCode())) {
					// mCallback is called on the main thread, as executeAsync's results are.
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mCallback.onError(new R2Error(bind.getCode(), bind.getMsg()));
						}
					});
				} else {
					loginWithThirdPartyUid(googleUid);
				}
			}
		}).start();
	}
}
