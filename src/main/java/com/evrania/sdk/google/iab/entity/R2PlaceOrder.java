/*
 * The request is built once in the constructor by chaining puts on an R2RequestData.
 * getRequestData hands out that same object for PlaceOrderHelper to post.
 */
package com.evrania.sdk.google.iab.entity;

import android.content.Context;

import com.evrania.sdk.entity.request.R2RequestData;
import com.evrania.sdk.google.iab.utils.R2IABUtil;

/**
 * The order placed with the SDK server before a purchase: the game's fields and the device
 * fields of R2IABUtil.
 */
public class R2PlaceOrder {
	private final R2RequestData data;

	public R2PlaceOrder(Context context, String productId, String userId, String serverId, String mobileTransId, String roleId) {
		// The device fields are read at construction, so the order carries the device state from
		// when it was created, not from when it is posted.
		data = new R2RequestData(context).put("productId", productId).put("userId", userId).put("serverId", serverId)
				.put("mobileTransId", mobileTransId).put("roleId", roleId)
				.put("deviceid", R2IABUtil.getDeviceid(context)).put("gameid", R2IABUtil.getGameid(context))
				.put("platform", R2IABUtil.getPlatform(context)).put("adref", R2IABUtil.getAdref(context))
				.put("os", R2IABUtil.getOs()).put("osversion", R2IABUtil.getOsversion())
				.put("sdkversion", R2IABUtil.getSdkversion()).put("appversion", R2IABUtil.getAppversion(context))
				.put("brand", R2IABUtil.getBrand()).put("lang", R2IABUtil.getLang());
	}

	public R2RequestData getRequestData() {
		return data;
	}
}
