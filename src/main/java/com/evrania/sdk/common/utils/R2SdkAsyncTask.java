package com.evrania.sdk.common.utils;

import android.app.Activity;

/**
 * A small AsyncTask: doInBackground runs on a worker thread, then onPostExecute, or onCancelled
 * once cancel was called, runs on the owner Activity's UI thread.
 */
public abstract class R2SdkAsyncTask<T> {
	/**
	 * Volatile because cancel writes it on the caller's thread and the UI thread reads it.
	 */
	private volatile boolean cancelled = false;
	private Thread thread = null;

	public abstract Activity getOwnerActivity();

	protected abstract T doInBackground();

	protected abstract void onPostExecute(T result);

	protected abstract void onCancelled();

	public void execute() {
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				final T result = doInBackground();
				// getOwnerActivity is called on the worker thread, after doInBackground returns.
				getOwnerActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// cancel only picks which callback runs here. doInBackground still runs to
						// its end unless it stops on interrupt.
						if (cancelled) {
							onCancelled();
						} else {
							onPostExecute(result);
						}
					}
				});
			}
		});
		thread.start();
	}

	public void cancel(boolean mayInterruptIfRunning) {
		cancelled = true;
		if (mayInterruptIfRunning && thread != null) thread.interrupt();
	}
}
