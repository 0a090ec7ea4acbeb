/*
 * Logs the user in to Facebook, and on success binds the Facebook id given to the constructor,
 * with type "1", to the given R2 uid. A cancelled Facebook login reports onCancel to the same
 * callback that later receives the bind's result.
 */
package com.evrania.sdk;

import android.app.Activity;

import com.evrania.sdk.callbacks.R2ConnectFbCallback;
import com.evrania.sdk.facebook.R2FacebookApi;
import com.facebook.AccessToken;
import com.facebook.FacebookCallback;

/** Connects Facebook: once the Facebook user is logged in, binds the given Facebook id (type "1") to the R2 uid. */
public class R2ConnectFacebook {
	private final Activity mActivity;
	private final String mR2Uid;
	private final String mFbUid;
	private final R2ConnectFbCallback mCallback;

	public R2ConnectFacebook(Activity activity, String r2Uid, String fbUid, R2ConnectFbCallback callback) {
		mActivity = activity;
		mR2Uid = r2Uid;
		mFbUid = fbUid;
		mCallback = callback;
	}

	public void doConnect() {
		R2FacebookApi.login(mActivity, new FacebookCallback<AccessToken>() {
			@Override
			public void onSuccess(AccessToken token) {
				// Only the constructor's fbUid is sent, not anything read from the token. The bind
				// runs on a worker thread, and R2Request delivers its result to mCallback on the
				// main thread.
				new R2ThirdPartyUidBind(mActivity.getApplicationContext(), mR2Uid, mFbUid, "1", mCallback).executeAsync();
			}

			@Override
			public void onCancel() {
				mCallback.onCancel();
			}
		});
	}
}
