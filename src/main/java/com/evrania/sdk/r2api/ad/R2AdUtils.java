package com.evrania.sdk.r2api.ad;

import android.content.Context;

import com.evrania.sdk.R2Request;
import com.evrania.sdk.common.utils.SharedPreferenceUtil;
import com.evrania.sdk.config.R2RequestURL;
import com.evrania.sdk.entity.request.R2RequestData;

import org.json.JSONObject;

/**
 * The ad dialog's helpers: resources by name, screen size, the ad server call and the time
 * "don't show again" was checked for an image (1 when unchecked). The resource lookups keep the
 * application context, which the server call, given only the game id, needs for the common fields.
 */
public class R2AdUtils {
	private static final String SHOWN_KEY = "rt_ad_no_more_";
	/**
	 * Set by every resource lookup and read by the server call. It is volatile since the two may
	 * run on different threads.
	 */
	private static volatile Context sAppContext = null;

	public static int getStyleId(Context context, String name) {
		return getResId(context, name, "style");
	}

	public static int getLayoutId(Context context, String name) {
		return getResId(context, name, "layout");
	}

	public static int getId(Context context, String name) {
		return getResId(context, name, "id");
	}

	public static int getDrawableId(Context context, String name) {
		return getResId(context, name, "drawable");
	}

	private static int getResId(Context context, String name, String type) {
		// Kept so that retrieveAdImageInfo, which is given only the game id, has a context for the
		// common request fields.
		sAppContext = context.getApplicationContext();
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/** Asks the server for the game's ad; the decrypted reply as a JSON string, or null. */
	public static String retrieveAdImageInfo(String gameId) {
		// Uses the context kept by the most recent resource lookup.
		JSONObject reply = R2Request.post(R2RequestURL.AD_IMAGE.getUrl(), new R2RequestData(sAppContext).put("gameid", gameId));
		return reply == null ? null : reply.toString();
	}

	public static void saveLatestTimestampForShowingAdImage(Context context, String imageName, long timestamp) {
		// commit() writes before returning, so the choice is stored at once. The key is per image
		// name.
		SharedPreferenceUtil.get(context).edit().putLong(SHOWN_KEY + imageName, timestamp).commit();
	}

	public static long getLatestTimestampForShowingAdImage(Context context, String imageName) {
		// 0 when nothing was saved for this image.
		return SharedPreferenceUtil.get(context).getLong(SHOWN_KEY + imageName, 0L);
	}

	public static long getNowTimestamp() {
		return System.currentTimeMillis();
	}
}
