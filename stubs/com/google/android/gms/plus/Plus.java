/*
 * Stand-in for Google+'s Plus API: the current person is the player signed in on the games
 * stand-in, for a client connected with Plus.API (null otherwise).
 */
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

public final class Plus {
	public static final Api API = new Api();

	public static class PeopleApi {
		public static Person getCurrentPerson(GoogleApiClient client) {
			Games.Player player = Games.getSignedInPlayer();
			return client.hasConnectedApi(API) && player != null ? new Person(player.getPlayerId(), player.getDisplayName()) : null;
		}
	}

	public static class Person {
		private final String id;
		private final String name;

		Person(String id, String name) {
			this.id = id;
			this.name = name;
		}

		public String getId() {
			return id;
		}

		public String getDisplayName() {
			return name;
		}
	}
}
