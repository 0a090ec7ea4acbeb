package com.evrania.sdk.google.iab.callbacks;

import com.evrania.sdk.google.iab.entity.GoogleIabError;

/**
 * How the purchase calls report to the game, on the main thread.
 */
public interface GoogleIabCallback<T> {
	void onSuccess(T result);

	/**
	 * The user cancelled in the store; nothing was paid.
	 */
	void onCancel();

	void onError(GoogleIabError error);
}
