/*
 * Drives R2SDK through Robolectric against the test server from TestSupport, blocking on each
 * callback's outcome with await. Every test starts from a reset R2SDK singleton bound to a new
 * Activity, with no Facebook user. Helpers make unique emails, fresh guest accounts, Facebook
 * users through LoginManager.setUser, and Google players through newPlayer. Assertions compare
 * returned uids, saved tokens and prefs, or the error code string the server sends for each
 * refused case.
 */
package com.evrania.sdk;

import static com.evrania.sdk.TestSupport.await;
import static com.evrania.sdk.google.games.R2GoogleGamesApiTest.call;
import static com.evrania.sdk.google.games.R2GoogleGamesApiTest.newPlayer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.evrania.sdk.callbacks.R2BindAccountCallback;
import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.callbacks.R2ConnectFbCallback;
import com.evrania.sdk.callbacks.R2RequestPermissionCallback;
import com.evrania.sdk.common.utils.R2NewLoginTokenUtil;
import com.evrania.sdk.common.utils.SharedPreferenceUtil;
import com.evrania.sdk.config.R2Constants;
import com.evrania.sdk.entity.R2Error;
import com.evrania.sdk.entity.response.ResponseBindNewRegisteredAccountData;
import com.evrania.sdk.entity.response.ResponseBindR2AccountData;
import com.evrania.sdk.entity.response.ResponseBindThirdPartyUidData;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.entity.response.ResponseQueryIdsRelationshipData;
import com.evrania.sdk.entity.response.ResponseResetPasswordData;
import com.evrania.sdk.entity.response.ResponseUnbindThirdPartyUidData;
import com.evrania.sdk.r2login.R2LoginActivity;
import com.facebook.login.LoginManager;
import com.google.android.gms.games.Games;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import server.R2StubServer;

/** R2SDK against the stand-in server: accounts, guest logins, its screens, Facebook and Google. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class R2SDKTest {
	private R2StubServer server;
	private Activity game;
	private R2SDK sdk;

	/** Gets the data, "cancel" or the error code. */
	static class Got<T> implements R2Callback<T> {
		/**
		 * Holds the latest outcome: the response data, the String "cancel", or the error's code as
		 * a String.
		 */
		final AtomicReference<Object> r = new AtomicReference<>();
		public void onSuccess(T t) { r.set(t); }
		public void onCancel() { r.set("cancel"); }
		public void onError(R2Error e) { r.set(e.getCode()); }

		/**
		 * data() fails on any String outcome, so Got fits only callbacks whose success data is not
		 * a String.
		 */
		@SuppressWarnings("unchecked")
		T data() throws InterruptedException {
			Object o = await(r);
			assertFalse("expected success, got " + o, o instanceof String);
			return (T) o;
		}
	}

	@Before
	public void setUp() throws Exception {
		server = TestSupport.server();
		// a new Application each test: the singleton must hold this one
		Field instance = R2SDK.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		// setup() takes the activity through create, start and resume. getInstance(game) then
		// builds the new singleton from it.
		game = Robolectric.buildActivity(Activity.class).setup().get();
		sdk = R2SDK.getInstance(game);
		// Logging out and clearing the user means any Facebook login cancels until fbUser sets a
		// user.
		LoginManager.getInstance().logOut();
		LoginManager.getInstance().setUser(null, null);
	}

	private static String email() {
		// nanoTime keeps emails unique across tests sharing one server, so register never meets an
		// earlier account.
		return "u" + System.nanoTime() + "@r2.com";
	}

	private String guestUid() {
		// A random id under type "5" makes a new account on every call; the first test on
		// third-party logins shows a new id gives a different uid.
		return sdk.loginWithThirdPartyUidSync(UUID.randomUUID().toString(), "5").getR2Uid();
	}

	private String guest(boolean newTemp) throws Exception {
		Got<ResponseLoginData> got = new Got<>();
		if (newTemp) sdk.loginWithNewTemp(game, got);
		else sdk.loginWithTemp(game, got);
		return got.data().getR2Uid();
	}

	/**
	 * loginWithTemp keeps its guest id under "nacct" in the "r2ac" prefs. The temp-login tests log
	 * in with this value and get the same uid.
	 */
	private String nacct() {
		return game.getSharedPreferences("r2ac", 0).getString("nacct", null);
	}

	private Activity started(Class<? extends Activity> type) {
		// getNextStartedActivity takes the intent the SDK last started from the game, so the built
		// screen receives exactly that intent.
		return Robolectric.buildActivity(type, shadowOf(game).getNextStartedActivity()).setup().get();
	}

	private TextView view(Activity screen, String name) {
		// Looks views up by name with the "r2_login_" prefix, the same way R2LoginActivity finds
		// them.
		return (TextView) screen.findViewById(screen.getResources().getIdentifier("r2_login_" + name, "id", screen.getPackageName()));
	}

	private void type(Activity screen, String account, String password) {
		view(screen, "account").setText(account);
		view(screen, "password").setText(password);
		// The click runs the screen's submit, which checks formats before any request.
		view(screen, "ok").performClick();
	}

	private static String fbUser() {
		String id = "fb" + System.nanoTime();
		// The token is "t" plus the id; the Facebook login test checks that this exact value is
		// kept in SharedPreferenceUtil.
		LoginManager.getInstance().setUser(id, "t" + id);
		return id;
	}

	/**
	 * With saveToken, uses loginWithFacebook, which stores the R2 token. Otherwise uses
	 * loginFacebook, which the Facebook test shows leaves the stored token as it was. Returns the
	 * raw outcome.
	 */
	private Object fbLogin(boolean saveToken) throws Exception {
		Got<ResponseLoginData> got = new Got<>();
		if (saveToken) sdk.loginWithFacebook(game, got);
		else sdk.loginFacebook(game, got);
		return await(got.r);
	}

	private Object connect(String fbUid) throws Exception {
		// connectFacebook needs an R2ConnectFbCallback, so this local class adds that type to Got.
		// Each call binds to a newly made guest.
		class FbGot extends Got<ResponseBindThirdPartyUidData> implements R2ConnectFbCallback {
		}
		FbGot got = new FbGot();
		sdk.connectFacebook(game, guestUid(), fbUid, got);
		return await(got.r);
	}

	private Object googleLogin(int mode) throws InterruptedException {
		Object o = call(g -> sdk.loginWithGoogleGamesNoPlus(game, false, mode, g), 0);
		// Reduces success to the R2 uid so tests can compare outcomes directly. Any other outcome
		// is returned as recorded, such as "cancel" or an error code.
		return o instanceof ResponseLoginData ? ((ResponseLoginData) o).getR2Uid() : o;
	}

	/**
	 * Waits until the server's activation count rises by exactly one. Then it sleeps and drains
	 * the main looper so the first init can finish. After a second init and a further wait, the
	 * count must still be one higher.
	 */
	@Test
	public void initSendsTheActivationFlagOnce() throws Exception {
		final int before = server.getActivationCount();
		sdk.init();
		await(new TestSupport.Condition() {
			public boolean holds() {
				return server.getActivationCount() == before + 1;
			}
		});
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		sdk.init();
		Thread.sleep(300);
		assertEquals(before + 1, server.getActivationCount());
	}

	@Test
	public void registerThenLoginWithThePassword() throws Exception {
		// Re-registering an email returns 1001 both async and sync. A correct password logs in to
		// the registered uid, and a wrong one returns 1003.
		String email = email();
		Got<ResponseLoginData> registered = new Got<>();
		sdk.register(email, "secret1", registered);
		String uid = registered.data().getR2Uid();
		assertEquals(email, registered.data().getR2EmailAccount());

		Got<ResponseLoginData> again = new Got<>();
		sdk.register(email, "secret2", again);
		assertEquals("1001", await(again.r));
		assertEquals("1001", sdk.registerSync(email, "secret2").getCode());

		Got<ResponseLoginData> login = new Got<>();
		sdk.loginWithAccountPassword(email, "secret1", login);
		assertEquals(uid, login.data().getR2Uid());
		assertEquals(uid, sdk.loginWithAccountPasswordSync(email, "secret1").getR2Uid());

		Got<ResponseLoginData> wrong = new Got<>();
		sdk.loginWithAccountPassword(email, "secret9", wrong);
		assertEquals("1003", await(wrong.r));
	}

	@Test
	public void loginInGameChecksFormatsThenSavesTheToken() throws Exception {
		String email = email();
		sdk.registerSync(email, "secret1");
		Got<ResponseLoginData> badEmail = new Got<>();
		sdk.loginWithAccountPasswordInGame("not-an-email", "x", badEmail);
		assertEquals("301", await(badEmail.r));
		Got<ResponseLoginData> badPassword = new Got<>();
		sdk.loginWithAccountPasswordInGame(email, "x", badPassword);
		assertEquals("303", await(badPassword.r));

		Got<ResponseLoginData> login = new Got<>();
		sdk.loginWithAccountPasswordInGame(email, "secret1", login);
		assertEquals(login.data().getToken(), R2NewLoginTokenUtil.getLoginToken(game));
	}

	@Test
	public void thirdPartyLoginCreatesTheAccountOnceAndResetKnowsEmails() throws Exception {
		String id = UUID.randomUUID().toString();
		Got<ResponseLoginData> first = new Got<>();
		sdk.loginWithThirdPartyUid(id, "5", first);
		String uid = first.data().getR2Uid();
		assertEquals(uid, sdk.loginWithThirdPartyUidSync(id, "5").getR2Uid());
		assertNotEquals(uid, guestUid());

		String email = email();
		sdk.registerSync(email, "secret1");
		Got<ResponseResetPasswordData> reset = new Got<>();
		sdk.resetPassword(email, reset);
		reset.data();
		assertEquals("1002", sdk.resetPasswordSync(email()).getCode());
	}

	@Test
	public void bindAccountsToAGuestUid() throws Exception {
		String uid = guestUid();
		String email = email();
		Got<ResponseBindNewRegisteredAccountData> bound = new Got<>();
		sdk.bindNewRegisteredAccount(uid, email, "secret1", bound);
		assertEquals(uid, bound.data().getR2Uid());
		assertEquals(uid, sdk.loginWithAccountPasswordSync(email, "secret1").getR2Uid());
		assertEquals("1008", sdk.bindNewRegisteredAccountSync(uid, email(), "secret1").getCode());

		String other = email();
		sdk.registerSync(other, "secret2");
		String uid2 = guestUid();
		assertEquals("1003", sdk.bindR2AccountSync(uid2, other, "wrong22").getCode());
		Got<ResponseBindR2AccountData> existing = new Got<>();
		sdk.bindR2Account(uid2, other, "secret2", existing);
		existing.data();
		assertEquals(uid2, sdk.loginWithAccountPasswordSync(other, "secret2").getR2Uid());
	}

	@Test
	public void bindQueryAndUnbindThirdPartyIds() throws Exception {
		String uid = guestUid();
		String fb = UUID.randomUUID().toString();
		Got<ResponseBindThirdPartyUidData> bound = new Got<>();
		sdk.bindThirdPartyUid(uid, fb, "1", bound);
		assertEquals(fb, bound.data().getThirdPartyUid());

		Got<ResponseQueryIdsRelationshipData> byUid = new Got<>();
		sdk.queryThirdPartyUIdByR2Uid(uid, byUid);
		assertEquals(fb, byUid.data().getThirdPartyUid("1"));
		Got<ResponseQueryIdsRelationshipData> byTp = new Got<>();
		sdk.queryR2UidByThirdPartyUid(fb, "1", byTp);
		assertEquals(uid, byTp.data().getR2Uid());
		assertEquals(uid, sdk.queryR2UidsByThirdPartyUidsSync(new HashSet<String>(Arrays.asList(fb, "unknown")), "1").getR2Uids().get(fb));

		Got<ResponseUnbindThirdPartyUidData> unbound = new Got<>();
		sdk.unbindThridPartyUid(uid, "1", unbound);
		unbound.data();
		assertEquals("", sdk.queryThirdPartyUIdByR2UidSync(uid).getThirdPartyUid("1"));
		assertEquals("1005", sdk.queryR2UidByThirdPartyUidSync(fb, "1").getCode());
	}

	@Test
	public void bindRefusesIdsBoundElsewhereAndASecondIdOfAType() throws Exception {
		String uid = guestUid();
		String fb = UUID.randomUUID().toString();
		assertEquals("0", sdk.bindThirdPartyUidSync(uid, fb, "1").getCode());
		assertEquals("1009", sdk.bindThirdPartyUidSync(guestUid(), fb, "1").getCode());
		assertEquals("1008", sdk.bindThirdPartyUidSync(uid, UUID.randomUUID().toString(), "1").getCode());
		String ownId = UUID.randomUUID().toString();
		sdk.loginWithThirdPartyUidSync(ownId, "3");
		Got<ResponseBindThirdPartyUidData> own = new Got<>();
		sdk.bindThirdPartyUid(uid, ownId, "3", own);
		assertEquals("1010", await(own.r));
	}

	@Test
	public void networkFailureReachesTheCallbackAsAnError() throws Exception {
		String base = System.getProperty("r2sdk.server");
		System.setProperty("r2sdk.server", "http://localhost:1");
		try {
			assertNull(sdk.loginWithThirdPartyUidSync("x", "5"));
			Got<ResponseLoginData> login = new Got<>();
			sdk.loginWithThirdPartyUid("x", "5", login);
			assertEquals("-601", await(login.r));
		} finally {
			System.setProperty("r2sdk.server", base);
		}
	}

	@Test
	public void loginWithTempReusesTheGuestIdItKeeps() throws Exception {
		String r2Uid = guest(false);
		assertEquals(r2Uid, guest(false));
		assertEquals(r2Uid, sdk.loginWithThirdPartyUidSync(nacct(), "5").getR2Uid());
	}

	@Test
	public void loginWithTempTakesOverTheOldGuestId() throws Exception {
		String old = UUID.randomUUID().toString();
		game.getSharedPreferences("UserInfoR2", 0).edit().putString("account", old).commit();
		assertEquals(sdk.loginWithThirdPartyUidSync(old, "5").getR2Uid(), guest(false));
		assertEquals(old, nacct());
	}

	@Test
	public void loginWithNewTempReusesItsIdInGameMakesANewOne() throws Exception {
		String r2Uid = guest(true);
		assertEquals(r2Uid, guest(true));
		Got<ResponseLoginData> inGame = new Got<>();
		sdk.loginWithNewTempInGame(game, inGame);
		ResponseLoginData data = inGame.data();
		assertNotEquals(r2Uid, data.getR2Uid());
		assertEquals(data.getToken(), R2NewLoginTokenUtil.getLoginToken(game));
	}

	@Test
	public void accountScreenRefusesBadInputLogsInKeepsTheAccountCancelsWhenLeft() throws Exception {
		String email = email();
		String r2Uid = sdk.registerSync(email, "secret1").getR2Uid();
		Got<ResponseLoginData> got = new Got<>();
		sdk.launchR2AccountLoginUI(got);
		Activity screen = started(R2LoginActivity.class);
		type(screen, "not-an-email", "secret1");
		assertNotNull(view(screen, "account").getError());
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(got.r.get());
		type(screen, email, "secret1");
		assertEquals(r2Uid, got.data().getR2Uid());

		Got<ResponseLoginData> again = new Got<>();
		sdk.launchR2AccountLoginUI(again);
		screen = started(R2LoginActivity.class);
		assertEquals(email, view(screen, "account").getText().toString());
		screen.finish(); // back
		assertEquals("cancel", again.r.get());
	}

	@Test
	public void bindScreenBindsTheTypedAccountToTheR2Uid() throws Exception {
		class BindGot extends Got<ResponseBindR2AccountData> implements R2BindAccountCallback {
		}
		String email = email();
		sdk.registerSync(email, "secret1");
		String r2Uid = guest(true);
		BindGot got = new BindGot();
		sdk.bindR2AccountWithLoginUI(r2Uid, got);
		type(started(R2LoginActivity.class), email, "secret1");
		ResponseBindR2AccountData data = got.data();
		assertEquals(r2Uid, data.getR2Uid());
		assertEquals(email, data.getAccount());
	}

	@Test
	public void storagePermissionGrantedOrRefused() {
		final StringBuilder got = new StringBuilder();
		R2RequestPermissionCallback callback = new R2RequestPermissionCallback() {
			public void onGranted(String[] permissions) { got.append(permissions[0]); }
			public void onDenied(String[] permissions) { got.append("-"); }
		};
		// Runs result 0, PackageManager.PERMISSION_GRANTED, then -1, PERMISSION_DENIED. Grant
		// appends the permission name, denial appends "-", and the screen finishes either way.
		for (int result = 0; result >= -1; result--) {
			sdk.requestExternalStoragePermission(game, callback);
			Activity screen = started(R2RequestPermissionActivity.class);
			ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
			screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{result});
			assertTrue(screen.isFinishing());
		}
		assertEquals("android.permission.WRITE_EXTERNAL_STORAGE-", got.toString());
	}

	@Test
	public void facebookLoginsCancelOrSaveTheTokensAndLoginFacebookLogsOutFirst() throws Exception {
		assertEquals("cancel", fbLogin(true));
		String fb = fbUser();
		ResponseLoginData data = (ResponseLoginData) fbLogin(true);
		assertEquals(fb, data.getFBUid());
		assertEquals(data.getToken(), R2NewLoginTokenUtil.getLoginToken(game));
		assertEquals("t" + fb, SharedPreferenceUtil.get(game).getString(R2Constants.SP.FACEBOOK_TOKEN, null));
		String other = fbUser();
		assertEquals(other, ((ResponseLoginData) fbLogin(false)).getFBUid());
		assertEquals(data.getToken(), R2NewLoginTokenUtil.getLoginToken(game));
	}

	@Test
	public void connectFacebookBindsTheIdOnceOnly() throws Exception {
		assertEquals("cancel", connect("fb1"));
		String fb = fbUser();
		assertEquals(fb, ((ResponseBindThirdPartyUidData) connect(fb)).getThirdPartyUid());
		assertEquals("1009", connect(fb));
	}

	@Test
	public void logsInWithGooglePlusAndGoogleGames() throws Exception {
		String id = newPlayer();
		assertEquals(id, ((ResponseLoginData) call(g -> sdk.loginWithGoogle(game, g), 0)).getGPUid());
		ResponseLoginData data = (ResponseLoginData) call(g -> sdk.loginWithGoogleGamesNoPlus(game, g), 0);
		assertEquals(data.getR2Uid(), sdk.queryR2UidByThirdPartyUidSync(id, "3").getR2Uid());
		assertEquals(data.getToken(), R2NewLoginTokenUtil.getLoginToken(game));
	}

	@Test
	public void facebookTokenOrNoPlayerCancels() throws Exception {
		SharedPreferenceUtil.get(game).edit().putString(R2Constants.SP.FACEBOOK_TOKEN, "fb").commit();
		Got<ResponseLoginData> got = new Got<>();
		sdk.loginWithGoogleGames(game, true, got);
		assertEquals("cancel", await(got.r));
		assertEquals("cancel", fbLogin(false)); // logs out of Facebook first, which drops the kept token
		newPlayer();
		assertTrue(call(g -> sdk.loginWithGoogleGames(game, true, g), 0) instanceof ResponseLoginData);
		Games.setSignedInPlayer(null, null);
		assertEquals("cancel", call(g -> sdk.loginWithGoogleGamesAndCheckTemp(game, g), Activity.RESULT_CANCELED));
	}

	@Test
	public void guestCheckModes() throws Exception {
		// a guest kept only under the old names is the one checked, as loginWithTemp reads it
		String old = UUID.randomUUID().toString();
		game.getSharedPreferences("UserInfoR2", 0).edit().putString("account", old).commit();
		String guest = sdk.loginWithThirdPartyUidSync(old, "5").getR2Uid();
		newPlayer();
		// Mode 0 gives a new player an account other than the guest's, while mode 1 returns the
		// guest's uid.
		assertNotEquals(guest, googleLogin(0));
		newPlayer();
		assertEquals(guest, googleLogin(1));
		// the guest has one bound now
		newPlayer();
		// Mode 3 returns 1008 once the guest has an id bound. Modes 0 and 1 then give the same
		// outcome for this player, and loginWithTemp still reaches the guest.
		assertEquals("1008", googleLogin(3));
		assertEquals(googleLogin(0), googleLogin(1));
		assertEquals(guest, guest(false));
	}
}
