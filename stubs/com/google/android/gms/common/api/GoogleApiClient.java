/*
 * Stand-in for Google Play services' GoogleApiClient: connect() answers later on the main thread,
 * connected when a player is signed in on the games stand-in (Games.setSignedInPlayer), else
 * failed as ConnectionResult.SIGN_IN_REQUIRED.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.games.Games;

import java.util.HashSet;
import java.util.Set;

public class GoogleApiClient {
	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	public static class Builder {
		private final GoogleApiClient client = new GoogleApiClient();

		public Builder(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener listener) {
			client.callbacks = callbacks;
			client.listener = listener;
		}

		public Builder addApi(Api api) {
			client.apis.add(api);
			return this;
		}

		public GoogleApiClient build() {
			return client;
		}
	}

	private final Set<Api> apis = new HashSet<Api>();
	private ConnectionCallbacks callbacks;
	private OnConnectionFailedListener listener;
	private boolean connected;

	public void connect() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				connected = Games.getSignedInPlayer() != null;
				if (connected) callbacks.onConnected(null);
				else listener.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED));
			}
		});
	}

	public boolean isConnected() {
		return connected;
	}

	public boolean hasConnectedApi(Api api) {
		return connected && apis.contains(api);
	}

	public void disconnect() {
		connected = false;
	}
}
