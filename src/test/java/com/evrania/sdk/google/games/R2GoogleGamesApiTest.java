/*
 * Exercises the Google Games helpers of R2GoogleGamesApi under Robolectric, against the in-process
 * server that TestSupport starts, with the signed-in player set through Games.setSignedInPlayer.
 * Most cases go through call(). It starts a helper with a fresh Got as its callback. Then signIn()
 * drives the R2GoogleGamesLoginAct screen that the helper launched and answers its sign-in request
 * with a chosen result code. Finally it idles the main looper until Got holds an outcome. Got
 * implements every callback interface used here and reduces each callback to one comparable value:
 * a result object, an Integer code, an error code as a String, "cancel" or "failure". The static
 * helpers are public so that R2SDKAPITest can reuse them.
 */
package com.evrania.sdk.google.games;

import static com.evrania.sdk.google.games.R2GoogleGamesApi.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.evrania.sdk.*;
import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.entity.R2Error;
import com.evrania.sdk.entity.response.*;
import com.evrania.sdk.google.games.callbacks.*;
import com.evrania.sdk.google.games.entity.*;
import com.evrania.sdk.r2api.callback.*;
import com.google.android.gms.games.Games;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class R2GoogleGamesApiTest {
	private Activity game;

	/** Signs a new player in. */
	public static String newPlayer() {
		// nanoTime makes each player id new, so binds left on the shared server by earlier tests
		// cannot clash with it.
		String id = "g" + System.nanoTime();
		Games.setSignedInPlayer(id, "Ann");
		return id;
	}

	/** A new account's r2uid. */
	public static String newAccount(Activity game) {
		// A new third-party uid each call means the server has no earlier account for it, so the
		// r2uid returned is a fresh one.
		return R2SDK.getInstance(game).loginWithThirdPartyUidSync("u" + System.nanoTime(), "5").getR2Uid();
	}

	/** Runs the sign-in screen as the host; its sign-in request gets resultCode. */
	public static void signIn(int resultCode) {
		// The helper under test has already started R2GoogleGamesLoginAct; getNextStartedActivity
		// pops that Intent, so the screen is built with the extras the helper gave it. Without a
		// preceding helper call there is no such Intent.
		Activity act = Robolectric.buildActivity(R2GoogleGamesLoginAct.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
		// Runs posted work first, so a screen that can finish on its own (for example, a player is
		// already signed in) has done so before the check below.
		shadowOf(Looper.getMainLooper()).idle();
		// A screen still open is waiting on the sign-in request it started for a result;
		// receiveResult feeds that request resultCode, for example RESULT_CANCELED to act as a
		// user backing out.
		if (!act.isFinishing()) shadowOf(act).receiveResult(shadowOf(act).getNextStartedActivityForResult().intent, resultCode, null);
	}

	/** The game's Activity; the server runs. */
	public static Activity newGame() throws Exception {
		// Starts the server at most once and sets r2sdk.server before the Activity and the SDK are
		// created.
		TestSupport.server();
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Before
	public void setUp() throws Exception {
		game = newGame();
	}

	@Test
	public void loginPlaysAndSignsOut() throws Exception {
		String id = newPlayer();
		// The 0 passed here is Activity.RESULT_CANCELED, yet the outcome is the player, so with a
		// player already signed in the sign-in answer does not decide the result.
		R2GoogleGamesLoginResult player = (R2GoogleGamesLoginResult) call(g -> doGoogleGamesLoginNoPlus(game, g), 0);
		assertEquals(id, player.getGoogleUid());
		assertEquals("Ann", player.getDisplayName());
		// The three calls are chained with &&, so a false stops the later calls; the Games maps
		// below then show what each call recorded under the player id.
		assertTrue(unlockAchievement(game, id) && incrementAchievement(game, id, 2) && updateLeaderboardScore(game, id, 7));
		assertTrue(Games.Achievements.UNLOCKED.contains(id));
		assertEquals(2, (int) Games.Achievements.STEPS.get(id));
		assertEquals(7L, (long) Games.Leaderboards.SCORES.get(id));
		showLeaderboard(game, id);
		assertEquals(1597, shadowOf(game).getNextStartedActivityForResult().requestCode);
		assertTrue(doGoogleGamesSignOut(game));
		assertNull(Games.getSignedInPlayer());
		assertFalse(disConnectGoogleOnActivityResult(game, 1597, 10001));
	}

	@Test
	public void withoutPlayerCancelsOrFails() throws Exception {
		Games.setSignedInPlayer(null, null);
		assertFalse(unlockAchievement(game, "a"));
		// With nobody signed in and the sign-in request cancelled, the bind fails through
		// onError(R2GoogleGamesLoginError), which Got turns into the code string.
		assertEquals("-2001", call(g -> doGoogleGamesBindR2Uid(game, "1", g), Activity.RESULT_CANCELED));
		// Even an OK answer from the sign-in screen gives an error when no player is signed in
		// afterwards.
		assertEquals("4", call(g -> doGoogleGamesLogin(game, g), Activity.RESULT_OK));
		Got got = new Got();
		// The false argument and the player who signs in only after this call show that the
		// callback waits for the sign-in screen and gets the player present at that time.
		getGoogleGamesUid(game, false, got);
		String id = newPlayer();
		signIn(Activity.RESULT_OK);
		assertEquals(id, ((R2GoogleGamesLoginResult) got.await()).getGoogleUid());
	}

	@Test
	public void bindsAndRefuses1008And1009() throws Exception {
		String id = newPlayer(), r2Uid = newAccount(game);
		// The bind's two-argument onSuccess stores the ResponseBindThirdPartyUidData, whose r2Uid
		// must be the account bound.
		assertEquals(r2Uid, ((ResponseBindThirdPartyUidData) call(g -> bindGoogleGamesNoPlus(game, r2Uid, g), 0)).getR2Uid());
		assertEquals(id, R2SDK.getInstance(game).queryThirdPartyUIdByR2UidSync(r2Uid).getThirdPartyUid("3"));
		newPlayer();
		// A second, different player binding the account that is already bound is refused with
		// "1008".
		assertEquals("1008", call(g -> doGoogleGamesBindR2Uid(game, r2Uid, g), 0));
		assertFalse(isPlayerLoggedInWithGoogleGames(game));
		// The first player, already bound to r2Uid, is signed in again so that binding a second
		// account hits the "1009" refusal.
		Games.setSignedInPlayer(id, "Ann");
		String other = newAccount(game);
		assertEquals("1009", call(g -> doGoogleGamesBindR2UidNoPlus(game, other, g), 0));
	}

	/** Calls, runs the sign-in screen, returns the outcome. */
	public static Object call(Consumer<Got> call, int resultCode) throws InterruptedException {
		Got got = new Got();
		// The helper starts first, so the sign-in screen it launches is there for signIn() to pick
		// up.
		call.accept(got);
		signIn(resultCode);
		return got.await();
	}

	/** Any callback here: ref gets the outcome, data the login. */
	public static class Got implements R2GoogleGamesLoginCallback, R2GoogleGamesUidCallback, GoogleGamesBindCallback,
			R2Callback<ResponseLoginData>, R2APICallback, GGBindAndSwitchCallback {
		/**
		 * An AtomicReference, because TestSupport.await polls until it is non-null; every callback
		 * below stores a non-null value. A Got is meant for one call, since a later callback
		 * overwrites the earlier outcome.
		 */
		public final AtomicReference<Object> ref = new AtomicReference<>();
		public ResponseLoginData data;

		public Object await() throws InterruptedException {
			return TestSupport.await(ref);
		}

		public void onSuccess(R2GoogleGamesLoginResult r) { ref.set(r); }

		public void onSuccess(R2GoogleGamesLoginResult r, ResponseBindThirdPartyUidData d) { ref.set(d); }

		public void onSuccess(ResponseLoginData d) { ref.set(d); }

		/**
		 * Goes through onCompleted, so the login data is kept in data and ref gets the int code.
		 */
		public void onSuccess(int r, ResponseLoginData d) { onCompleted(r, "", d); }

		public void onCompleted(int code, String msg, Object d) {
			// Only login data is kept; bind-and-switch tests read the switched account from data
			// after the call.
			if (d instanceof ResponseLoginData) data = (ResponseLoginData) d;
			// The code is boxed as an Integer, so assertEquals(200, ...) compares it with an
			// Integer.
			ref.set(code);
		}

		/**
		 * Stored as a String so these errors stay apart from the Integer codes that R2APICallback
		 * reports.
		 */
		public void onError(R2GoogleGamesLoginError e) { ref.set(e.getCode() + ""); }

		public void onError(R2Error e) { ref.set(e.getCode()); }

		public void onCancel() { ref.set("cancel"); }

		public void onFailure() { ref.set("failure"); }
	}
}
