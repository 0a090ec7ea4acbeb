/*
 * Gathers device facts. getDeviceInfo fills a DeviceInfo from the build and R2IABUtil, and two
 * checks compare the running OS and the app's target SDK against Android 6.0 (M).
 */
package com.evrania.sdk.common.utils;

import android.content.Context;
import android.os.Build;

import com.evrania.sdk.entity.DeviceInfo;
import com.evrania.sdk.google.iab.utils.R2IABUtil;

public class DeviceUtil {
	public static DeviceInfo getDeviceInfo(Context context) {
		DeviceInfo info = new DeviceInfo();
		info.deviceId = R2IABUtil.getDeviceid(context);
		info.model = Build.MODEL;
		info.osVersion = Build.VERSION.RELEASE;
		info.lang = R2IABUtil.getLang();
		info.appVersion = R2IABUtil.getAppversion(context);
		return info;
	}

	public static boolean isAndroidSixPointZeroOrHigher() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
	}

	public static boolean isTargetSDKVersionExceedM(Context context) {
		// Compares the app's declared target, not the device's OS; the two can differ.
		return context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M;
	}
}
