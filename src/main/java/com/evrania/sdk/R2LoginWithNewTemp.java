/*
 * A guest login whose id is kept in two copies, one encrypted and one plain. It only replaces
 * where the id is loaded from and saved to, so the guest flow of R2LoginWithOnlyTemp still creates
 * an id when none is found, rewrites both copies on every login, and logs in with type "5".
 */
package com.evrania.sdk;

import android.app.Activity;
import android.content.Context;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.common.utils.R2ValueStore;
import com.evrania.sdk.config.R2Constants;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.sec.NetworkDataProtection;

/**
 * The guest login with the new guest id: kept encrypted at getNewTempLoginIdSavePath and plain
 * at getUnEncryptedNewTempLoginIdSavePath.
 */
public class R2LoginWithNewTemp extends R2LoginWithOnlyTemp {
	/**
	 * Key of the encrypted copy inside the getNewTempLoginIdSavePath store; the plain copy uses
	 * the next key at its own path.
	 */
	private static final String PREF_KEY = "r2_new_temp_login_id";
	private static final String PLAIN_PREF_KEY = "r2_unencrypted_new_temp_login_id";

	public R2LoginWithNewTemp(Activity activity, R2Callback<ResponseLoginData> callback) {
		super(activity, callback);
	}

	@Override
	protected String loadId(Context context) {
		// The encrypted copy is read and decrypted first, and the plain copy is used only when
		// that yields null. The static R2LoginWithOnlyTemp.getSavedTempLoginId reads neither copy.
		String id = NetworkDataProtection.getInstance().decrypt_base64(
				R2ValueStore.load(context, R2Constants.getNewTempLoginIdSavePath(context), PREF_KEY));
		return id != null ? id : R2ValueStore.load(context, R2Constants.getUnEncryptedNewTempLoginIdSavePath(context), PLAIN_PREF_KEY);
	}

	@Override
	protected void saveId(Context context, String id) {
		// Both copies are written on every save, so either one alone can restore the id.
		R2ValueStore.save(context, R2Constants.getNewTempLoginIdSavePath(context), PREF_KEY,
				NetworkDataProtection.getInstance().encrypt_base64(id));
		R2ValueStore.save(context, R2Constants.getUnEncryptedNewTempLoginIdSavePath(context), PLAIN_PREF_KEY, id);
	}
}
