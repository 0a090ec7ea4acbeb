package com.evrania.sdk.r2login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.evrania.sdk.R2SDK;
import com.evrania.sdk.callbacks.R2BindAccountCallback;
import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.common.utils.R2ValueStore;
import com.evrania.sdk.common.utils.RegexUtil;
import com.evrania.sdk.config.R2Constants;
import com.evrania.sdk.entity.R2Error;
import com.evrania.sdk.entity.response.ResponseLoginData;

/**
 * The R2 account screen: asks for email and password (the last account used filled in), then
 * logs in, or in bind mode binds the account to an R2 uid, reports and finishes. A malformed
 * email or password is refused on the screen; leaving the screen reports a cancel.
 */
public class R2LoginActivity extends Activity {
	private static final String LAST_ACCOUNT_KEY = "r2_last_login_account";
	/**
	 * These are static because the screen is started by an intent and the callbacks can't travel
	 * with it. Only one screen works at a time: a second start replaces the first one's callbacks.
	 */
	private static R2Callback<ResponseLoginData> sLoginCallback;
	private static R2BindAccountCallback sBindCallback;
	private static String sR2Uid;

	private EditText mAccount;
	private EditText mPassword;

	public static void start(Context context, R2Callback<ResponseLoginData> callback) {
		sLoginCallback = callback;
		sBindCallback = null;
		launch(context);
	}

	public static void start(Context context, String r2Uid, R2BindAccountCallback callback) {
		sLoginCallback = null;
		sBindCallback = callback;
		sR2Uid = r2Uid;
		launch(context);
	}

	private static void launch(Context context) {
		// NEW_TASK lets a context that is not an activity start the screen.
		context.startActivity(new Intent(context, R2LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Resources are found by name in the host package, so it must define these names;
		// getIdentifier returns 0 for a missing one.
		setContentView(res("r2_login_activity", "layout"));
		mAccount = (EditText) findViewById(res("r2_login_account", "id"));
		mPassword = (EditText) findViewById(res("r2_login_password", "id"));
		// Fills in the last account whose login or bind succeeded.
		mAccount.setText(R2ValueStore.load(this, R2Constants.getLastLoginAccountSavePath(this), LAST_ACCOUNT_KEY));
		findViewById(res("r2_login_ok", "id")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}

	private int res(String name, String type) {
		return getResources().getIdentifier(name, type, getPackageName());
	}

	private void submit() {
		String account = mAccount.getText().toString();
		String password = mPassword.getText().toString();
		// Bad input stays on the screen with an error shown, and nothing is reported.
		if (!RegexUtil.validEmail(account)) {
			mAccount.setError("Email address format is not correct");
		} else if (!RegexUtil.validPassword(password)) {
			mPassword.setError("Password format is not correct");
		} else if (sBindCallback != null) {
			R2SDK.getInstance(this).bindR2Account(sR2Uid, account, password, report(account, sBindCallback));
		} else {
			R2SDK.getInstance(this).loginWithAccountPasswordInGame(account, password, report(account, sLoginCallback));
		}
	}

	/** Passes the outcome on once the screen is done, unless it was left before (a cancel); a success keeps the account as the last used. */
	private <T> R2Callback<T> report(final String account, final R2Callback<T> callback) {
		return new R2Callback<T>() {
			@Override
			public void onSuccess(T data) {
				// A screen already finishing has reported a cancel, so a late outcome is dropped.
				if (isFinishing()) return;
				R2ValueStore.save(R2LoginActivity.this, R2Constants.getLastLoginAccountSavePath(R2LoginActivity.this), LAST_ACCOUNT_KEY, account);
				// done() clears the callbacks before finish(), so finish() does not also report a
				// cancel.
				done();
				callback.onSuccess(data);
			}

			@Override
			public void onCancel() {
				if (isFinishing()) return;
				done();
				callback.onCancel();
			}

			@Override
			public void onError(R2Error error) {
				if (isFinishing()) return;
				done();
				callback.onError(error);
			}
		};
	}

	private void done() {
		sLoginCallback = null;
		sBindCallback = null;
		finish();
	}

	/** Leaving the screen before an outcome reports a cancel. */
	@Override
	public void finish() {
		// Callbacks still set here mean no outcome arrived, so back or any other finish reports a
		// cancel.
		if (sLoginCallback != null) sLoginCallback.onCancel();
		if (sBindCallback != null) sBindCallback.onCancel();
		sLoginCallback = null;
		sBindCallback = null;
		super.finish();
	}
}
