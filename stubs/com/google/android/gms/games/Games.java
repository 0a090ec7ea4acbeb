/*
 * Stand-in for Google Play games services' Games. The player signed in on the device is set by
 * the game's side (setSignedInPlayer; a test or the example); signOut forgets it. Unlocked and
 * incremented achievements and the best submitted scores are kept for a run to read back.
 */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class Games {
	public static final Api API = new Api();
	private static Player signedIn;

	/** Stand-in only: who is signed in on the device; a null id for nobody. */
	public static void setSignedInPlayer(String playerId, String displayName) {
		signedIn = playerId == null ? null : new Player(playerId, displayName);
	}

	/** Stand-in only: the player signed in on the device, or null. */
	public static Player getSignedInPlayer() {
		return signedIn;
	}

	public static void signOut(GoogleApiClient client) {
		check(client);
		signedIn = null;
	}

	private static void check(GoogleApiClient client) {
		if (!client.hasConnectedApi(API)) throw new IllegalStateException("GoogleApiClient is not connected");
	}

	public static class Player {
		private final String id;
		private final String name;

		Player(String id, String name) {
			this.id = id;
			this.name = name;
		}

		public String getPlayerId() {
			return id;
		}

		public String getDisplayName() {
			return name;
		}
	}

	public static class Players {
		public static Player getCurrentPlayer(GoogleApiClient client) {
			check(client);
			return signedIn;
		}
	}

	public static class Achievements {
		/** Stand-in only: the unlocked achievements and the steps of each incremented one. */
		public static final Set<String> UNLOCKED = new HashSet<String>();
		public static final Map<String, Integer> STEPS = new HashMap<String, Integer>();

		public static Intent getAchievementsIntent(GoogleApiClient client) {
			check(client);
			return new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS");
		}

		public static void unlock(GoogleApiClient client, String id) {
			check(client);
			UNLOCKED.add(id);
		}

		public static void increment(GoogleApiClient client, String id, int numSteps) {
			check(client);
			Integer steps = STEPS.get(id);
			STEPS.put(id, (steps == null ? 0 : steps) + numSteps);
		}
	}

	public static class Leaderboards {
		/** Stand-in only: the best score submitted to each leaderboard. */
		public static final Map<String, Long> SCORES = new HashMap<String, Long>();

		public static Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
			check(client);
			return new Intent("com.google.android.gms.games.SHOW_LEADERBOARD").putExtra("leaderboardId", leaderboardId);
		}

		public static void submitScore(GoogleApiClient client, String leaderboardId, long score) {
			check(client);
			Long best = SCORES.get(leaderboardId);
			SCORES.put(leaderboardId, best == null ? score : Math.max(best, score));
		}
	}
}
