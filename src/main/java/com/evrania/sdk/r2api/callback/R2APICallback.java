package com.evrania.sdk.r2api.callback;

/**
 * r2api's way to report, on the main thread: code 200 is success, -600 cancel, -601 a network
 * problem, any other code the server's.
 */
public interface R2APICallback<T> {
	/**
	 * The helpers here pass null data with every code but 200.
	 */
	void onCompleted(int code, String msg, T data);
}
