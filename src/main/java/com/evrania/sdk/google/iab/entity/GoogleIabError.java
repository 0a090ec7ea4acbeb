package com.evrania.sdk.google.iab.entity;

/**
 * A failed purchase call: the store's or the SDK server's code, or -601 for a network failure.
 */
public class GoogleIabError {
	private final int code;
	private final String msg;

	/**
	 * code is the store's response, the server's code, -1 for a server code that isn't a number,
	 * or -601.
	 */
	public GoogleIabError(int code, String msg) {
		this.code = code;
		this.msg = msg;
	}

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	@Override
	public String toString() {
		return "GoogleIabError " + code + ": " + msg;
	}
}
