package com.evrania.sdk.google.games.entity;

/** Why a Google Games login failed: the connection's error code and a description. */
public class R2GoogleGamesLoginError {
	private final int code;
	private final String description;

	/**
	 * Both fields are final and set only here.
	 */
	public R2GoogleGamesLoginError(int code, String description) {
		this.code = code;
		this.description = description;
	}

	public int getCode() {
		return code;
	}

	public String getDescription() {
		return description;
	}
}
