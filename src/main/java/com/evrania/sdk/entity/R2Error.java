package com.evrania.sdk.entity;

/**
 * An error code with its message: the server's "code" and "msg", or one the SDK reports itself.
 */
public class R2Error {
	private String code;
	private String msg;

	/**
	 * The code is text, so a numeric code such as 4 is passed as "4".
	 */
	public R2Error(String code, String msg) {
		this.code = code;
		this.msg = msg;
	}

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	@Override
	public String toString() {
		return "R2Error[code=" + code + ", msg=" + msg + "]";
	}
}
