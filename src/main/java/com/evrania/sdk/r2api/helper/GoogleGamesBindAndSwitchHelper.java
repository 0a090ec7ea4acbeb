package com.evrania.sdk.r2api.helper;

import android.app.Activity;
import android.content.Context;

import com.evrania.sdk.google.games.R2GoogleGamesBindHelper;
import com.evrania.sdk.r2api.util.R2APILoginTokenHelper;

/** google.games' bind-and-switch flow for R2SDKAPI: the account switched to keeps r2api's token. */
public class GoogleGamesBindAndSwitchHelper extends R2GoogleGamesBindHelper {
	public GoogleGamesBindAndSwitchHelper(Activity activity, String r2Uid) {
		super(activity, r2Uid);
	}

	/**
	 * Saves the token where R2TempLogin reads it, so the next r2api login resumes the account
	 * switched to.
	 */
	@Override
	protected void saveLoginToken(Context context, String token) {
		R2APILoginTokenHelper.saveOrUpdateLoginToken(context, token);
	}
}
