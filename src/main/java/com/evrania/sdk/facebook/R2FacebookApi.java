/*
 * Wraps Facebook's LoginManager. login reuses the current access token when one exists, otherwise
 * it registers a result handler and starts the read-permission login. Both routes store the token
 * in the SDK preferences before reporting success, and logout clears both the Facebook session and
 * the stored token.
 */
package com.evrania.sdk.facebook;

import android.app.Activity;
import android.content.Context;

import com.evrania.sdk.common.utils.SharedPreferenceUtil;
import com.evrania.sdk.config.R2Constants;
import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

/**
 * The SDK's side of Facebook: the logged-in Facebook user, through Facebook's login when none is
 * logged in yet (its token kept under R2Constants.SP.FACEBOOK_TOKEN), and the logout.
 */
public class R2FacebookApi {

	public static void login(final Activity activity, final FacebookCallback<AccessToken> callback) {
		AccessToken current = AccessToken.getCurrentAccessToken();
		if (current != null) {
			onLoggedIn(activity, current, callback);
			return;
		}
		// Registered before the login starts so that its outcome reaches this handler, which
		// forwards a cancel unchanged.
		LoginManager.getInstance().registerCallback(new FacebookCallback<LoginResult>() {
			@Override
			public void onSuccess(LoginResult result) {
				onLoggedIn(activity, result.getAccessToken(), callback);
			}

			@Override
			public void onCancel() {
				callback.onCancel();
			}
		});
		LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile"));
	}

	private static void onLoggedIn(Activity activity, AccessToken token, FacebookCallback<AccessToken> callback) {
		// Saving happens before callback.onSuccess, so the callback can already read the token
		// from preferences.
		SharedPreferenceUtil.get(activity).edit().putString(R2Constants.SP.FACEBOOK_TOKEN, token.getToken()).commit();
		callback.onSuccess(token);
	}

	public static void doFacebookLogout(Context context) {
		LoginManager.getInstance().logOut();
		SharedPreferenceUtil.get(context).edit().remove(R2Constants.SP.FACEBOOK_TOKEN).commit();
	}
}
