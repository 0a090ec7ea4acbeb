package com.evrania.sdk;

import android.app.Activity;
import android.content.Context;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.common.utils.R2ValueStore;
import com.evrania.sdk.common.utils.UUIDFactory;
import com.evrania.sdk.config.R2Constants;
import com.evrania.sdk.entity.response.ResponseLoginData;

/**
 * Logs in as the device's guest (type "5"): its id, created once, is kept under
 * R2Constants.ACCOUNT's names (preferences and the shared account file); an id found only under
 * the old preference names is taken over.
 */
public class R2LoginWithOnlyTemp extends R2LoginWithThirdPartyUidBindedHelper {

	public R2LoginWithOnlyTemp(Activity activity, R2Callback<ResponseLoginData> callback) {
		super(activity, callback);
	}

	@Override
	protected void getThirdPartyUid() {
		// Null means no id is saved yet. A new UUID is made only then and is reused afterwards.
		String id = loadId(getContext());
		if (id == null) {
			id = UUIDFactory.generateUUID();
		}
		// The id is saved even when it was found. An id read from the old preference names is thus
		// copied into the current store.
		saveId(getContext(), id);
		loginWithThirdPartyUid(id);
	}

	@Override
	protected String getThirdPartyType() {
		return "5";
	}

	/**
	 * A subclass overrides loadId and saveId together, so the id it saves is the one it finds
	 * again.
	 */
	protected String loadId(Context context) {
		return getSavedTempLoginId(context);
	}

	protected void saveId(Context context, String id) {
		R2ValueStore.save(context, R2Constants.getAccountFilePath(context), R2Constants.ACCOUNT.R2_ACCOUNT_PREF_FILE_NAME,
				R2Constants.ACCOUNT.R2_ACCOUNT_PREF_KEY_NAME, id);
	}

	/** The device's saved guest id, else one kept under the old preference names, or null when none is saved. */
	public static String getSavedTempLoginId(Context context) {
		String id = R2ValueStore.load(context, R2Constants.getAccountFilePath(context), R2Constants.ACCOUNT.R2_ACCOUNT_PREF_FILE_NAME,
				R2Constants.ACCOUNT.R2_ACCOUNT_PREF_KEY_NAME);
		// The old preferences are only read, never cleared.
		return id != null ? id : context.getSharedPreferences(R2Constants.ACCOUNT.R2_OLD_TEMP_ACCOUNT_PREF_FILE_NAME, Context.MODE_PRIVATE)
				.getString(R2Constants.ACCOUNT.R2_OLD_TEMP_ACCOUNT_PREF_KEY_NAME, null);
	}
}
