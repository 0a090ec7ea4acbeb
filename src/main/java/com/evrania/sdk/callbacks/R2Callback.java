package com.evrania.sdk.callbacks;

import com.evrania.sdk.entity.R2Error;

/**
 * Result of an R2SDK call, delivered on the main thread: exactly one of the three methods.
 */
public interface R2Callback<T> {
	void onSuccess(T t);

	/**
	 * Also what a caller gets when the user leaves a login or bind screen.
	 */
	void onCancel();

	void onError(R2Error error);
}
