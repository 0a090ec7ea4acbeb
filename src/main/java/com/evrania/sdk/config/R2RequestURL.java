package com.evrania.sdk.config;

/**
 * One constant a server call. The base address is the system property r2sdk.server, read at each
 * call, defaulting to http://localhost:8080.
 */
public enum R2RequestURL {
	LOGIN("login"),
	REGISTER("register"),
	BIND_R2_ACCOUNT("bind/account"),
	BIND_NEW_REGISTERED_ACCOUNT("bind/newaccount"),
	BIND_THIRD_PARTY_UID("bind/tp"),
	UNBIND_THIRD_PARTY_UID("unbind/tp"),
	QUERY_IDS_RELATIONSHIP("query/ids"),
	QUERY_R2UIDS_BY_TPUIDS("query/uids"),
	RESET_PASSWORD("password/reset"),
	ACTIVATION("activation"),
	AD_IMAGE("ad/image"),
	PLACE_ORDER("iab/order"),
	DELIVER_ORDER("iab/deliver");

	private final String path;

	R2RequestURL(String path) {
		this.path = path;
	}

	public static String getBaseUrl() {
		// Read at every call, so setting the property later changes the requests that follow.
		return System.getProperty("r2sdk.server", "http://localhost:8080");
	}

	public String getUrl() {
		return getBaseUrl() + "/" + path;
	}
}
