/*
 * Stand-in for the Facebook SDK's LoginManager. Facebook's login screen is played by the user
 * that the game's side sets with setUser (id, token): a login makes that user current and
 * reports it, later on the main thread; with none set, the user backs out and the login is
 * cancelled. logOut forgets the current user.
 */
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;

import java.util.Collection;

public class LoginManager {
	private static final LoginManager INSTANCE = new LoginManager();
	private AccessToken user;
	private FacebookCallback<LoginResult> callback;

	public static LoginManager getInstance() {
		return INSTANCE;
	}

	/** Stand-in only: who logs in on Facebook's screen; a null id for nobody. */
	public void setUser(String userId, String token) {
		user = userId == null ? null : new AccessToken(token, userId);
	}

	public void registerCallback(FacebookCallback<LoginResult> callback) {
		this.callback = callback;
	}

	public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
		final AccessToken loggingIn = user;
		final FacebookCallback<LoginResult> cb = callback;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (loggingIn == null) {
					cb.onCancel();
					return;
				}
				AccessToken.setCurrentAccessToken(loggingIn);
				cb.onSuccess(new LoginResult(loggingIn));
			}
		});
	}

	public void logOut() {
		AccessToken.setCurrentAccessToken(null);
	}
}
