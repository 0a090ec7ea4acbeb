/*
 * Base class for request payloads. The constructor fills a shared JSONObject with common fields
 * read from metadata, device utilities and preferences. Subclasses add their own fields in
 * setMyDataIntoJson. Both serialization methods run that hook first, then return either the plain
 * JSON text or its encrypted Base64 form from NetworkDataProtection.
 */
package com.evrania.sdk.entity.request;

import android.content.Context;

import com.evrania.sdk.common.utils.DeviceUtil;
import com.evrania.sdk.common.utils.MetadataHelper;
import com.evrania.sdk.common.utils.R2Checker;
import com.evrania.sdk.common.utils.SharedPreferenceUtil;
import com.evrania.sdk.config.R2Constants;
import com.evrania.sdk.entity.DeviceInfo;
import com.evrania.sdk.sec.NetworkDataProtection;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class RequestData {
	private String gameId = "";
	private String channelId = "";
	private String OS = "";
	private DeviceInfo deviceInfo = null;
	/**
	 * The constructor always replaces this default in setOpPlatform; if metadata yields an empty
	 * value, the field keeps that value and the platform key is left out of the JSON.
	 */
	private String opPlatform = "googleplay";
	private String sdkVersion = "";
	private String adref = "";

	private Context mContext = null;
	public JSONObject myJson = null;

	private static final String _GAME_ID_ = "gameid";
	private static final String _CHANNEL_ID_ = "channel";
	private static final String _OS_ = "os";
	private static final String _DEVICE_INFO_ = "device";
	private static final String _OP_PLATFORM_ = "platform";
	private static final String _SDK_VERSION_ = "sdk_version";
	private static final String _ADREF_ = "adref";

	public RequestData(Context context) {
		this.mContext = context;
		myJson = new JSONObject();

		// os and sdk_version are always written. The other keys are added only when their source
		// gives a non-empty string or non-null device info, so receivers must handle missing keys.
		setOS();
		setGameId();
		setChannelId();
		setDeviceInfo();
		setOpPlatform();
		setSdkVersion();
		setAdref();
	}

	private void setAdref() {
		adref = SharedPreferenceUtil.getAdRef(mContext);

		try {
			if (R2Checker.isStringNotNullAndEmpty(adref)) {
				myJson.put(_ADREF_, adref);
			}
		} catch (JSONException e) {
			// A failed put is only logged, so that key is missing while the rest of the payload is
			// still built.
			e.printStackTrace();
		}
	}

	private void setOpPlatform() {
		opPlatform = MetadataHelper.getOpPlatform(mContext);

		try {
			if (R2Checker.isStringNotNullAndEmpty(opPlatform)) {
				myJson.put(_OP_PLATFORM_, opPlatform);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void setSdkVersion() {
		sdkVersion = R2Constants.VERSION.NAME;

		try {
			myJson.put(_SDK_VERSION_, sdkVersion);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void setOS() {
		OS = "android";

		try {
			myJson.put(_OS_, OS);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void setGameId() {
		this.gameId = MetadataHelper.getGameId(mContext);

		try {
			if (R2Checker.isStringNotNullAndEmpty(gameId))
				myJson.put(_GAME_ID_, gameId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void setChannelId() {
		this.channelId = MetadataHelper.getChannelId(mContext);

		try {
			if (R2Checker.isStringNotNullAndEmpty(channelId))
				myJson.put(_CHANNEL_ID_, channelId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void setDeviceInfo() {
		this.deviceInfo = DeviceUtil.getDeviceInfo(mContext);

		try {
			if (deviceInfo != null)
				myJson.put(_DEVICE_INFO_, deviceInfo.buildJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * This is not called from the constructor, so subclass fields are initialized by the time it
	 * runs. It runs on every serialization, and JSONObject.put replaces existing keys, so repeated
	 * calls overwrite values rather than duplicate them.
	 */
	public abstract void setMyDataIntoJson();

	public String toBase64EncodedEncryptedData() {
		setMyDataIntoJson();

		return NetworkDataProtection.getInstance().encrypt_base64(
				myJson.toString());
	}

	@Override
	public String toString() {
		setMyDataIntoJson();

		return myJson.toString();
	}
}
