/*
 * Runs one call from each of four SDK entry points when the screen is created and prints each
 * outcome through print, which counts it in printed. The four calls are started one after another
 * without waiting for each other, and each answers through its own callback. Every callback path
 * (success, cancel, error or the single completion of R2APICallback) prints exactly once, so
 * printed reaches 4 only after all four calls have answered, which is what ExampleRun waits for.
 */
package com.evrania.example;

import android.app.Activity;
import android.os.Bundle;

import com.evrania.sdk.R2SDK;
import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.entity.R2Error;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.google.games.R2GoogleGamesApi;
import com.evrania.sdk.google.games.callbacks.R2GoogleGamesLoginCallback;
import com.evrania.sdk.google.games.entity.R2GoogleGamesLoginError;
import com.evrania.sdk.google.games.entity.R2GoogleGamesLoginResult;
import com.evrania.sdk.google.iab.R2GoogleIabApi;
import com.evrania.sdk.google.iab.callbacks.GoogleIabCallback;
import com.evrania.sdk.google.iab.entity.GoogleIabError;
import com.evrania.sdk.google.iab.entity.GoogleIabProduct;
import com.evrania.sdk.r2api.R2SDKAPI;
import com.evrania.sdk.r2api.callback.R2APICallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/** The game's screen: calls one job of each entry class and prints each result. */
public class ExampleActivity extends Activity {
	/**
	 * Public so ExampleRun can poll it; it grows by one for each reported outcome.
	 */
	public int printed = 0;

	/**
	 * Writes "job -> result" using result's string form, so a StringBuilder or an error object
	 * prints as its text. For example, print("R2SDKAPI.login", "0 ok") writes "R2SDKAPI.login -> 0
	 * ok" and raises printed by one.
	 */
	private void print(String job, Object result) {
		System.out.println(job + " -> " + result);
		printed++;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		R2SDK sdk = R2SDK.getInstance(this);
		sdk.init();
		sdk.loginWithThirdPartyUid("example-device-1", "5", new R2Callback<ResponseLoginData>() {
			public void onSuccess(ResponseLoginData data) {
				print("R2SDK.loginWithThirdPartyUid", "r2uid " + data.getR2Uid() + ", token " + data.getToken());
			}

			public void onCancel() {
				print("R2SDK.loginWithThirdPartyUid", "cancelled");
			}

			public void onError(R2Error error) {
				print("R2SDK.loginWithThirdPartyUid", error);
			}
		});
		// data may be null here, so the r2uid is appended only when a result object came back;
		// code and msg are printed either way.
		R2SDKAPI.getInstance(this).login(this, new R2APICallback<ResponseLoginData>() {
			public void onCompleted(int code, String msg, ResponseLoginData data) {
				print("R2SDKAPI.login", code + " " + msg + (data == null ? "" : ", r2uid " + data.getR2Uid()));
			}
		});
		R2GoogleGamesApi.doGoogleGamesLoginNoPlus(this, new R2GoogleGamesLoginCallback() {
			public void onSuccess(R2GoogleGamesLoginResult result) {
				print("R2GoogleGamesApi.doGoogleGamesLoginNoPlus", result.getDisplayName() + " (" + result.getGoogleUid() + ")");
			}

			public void onError(R2GoogleGamesLoginError error) {
				print("R2GoogleGamesApi.doGoogleGamesLoginNoPlus", "error " + error.getCode() + " " + error.getDescription());
			}

			public void onCancel() {
				print("R2GoogleGamesApi.doGoogleGamesLoginNoPlus", "cancelled");
			}
		});
		// The product ids are copied into an ArrayList because that is the list type
		// getIabProducts takes.
		R2GoogleIabApi.getIabProducts(this, new ArrayList<String>(Arrays.asList("gem10", "gem50")), new GoogleIabCallback<HashMap<String, GoogleIabProduct>>() {
			public void onSuccess(HashMap<String, GoogleIabProduct> products) {
				StringBuilder text = new StringBuilder();
				// The values come in HashMap order, so the two products may print in either order;
				// each adds "title price; ", e.g. "10 gems $0.99; ".
				for (GoogleIabProduct product : products.values()) {
					text.append(product.getTitle()).append(" ").append(product.getPrice()).append("; ");
				}
				print("R2GoogleIabApi.getIabProducts", text);
			}

			public void onCancel() {
				print("R2GoogleIabApi.getIabProducts", "cancelled");
			}

			public void onError(GoogleIabError error) {
				print("R2GoogleIabApi.getIabProducts", "error " + error.getMsg());
			}
		});
	}
}
