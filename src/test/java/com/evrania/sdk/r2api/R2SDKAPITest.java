/*
 * Tests R2SDKAPI against the in-process server: guest login and saved tokens, cancelling the
 * loading view, network failure, the ad dialog and its "don't show again" check, and Facebook and
 * Google Games bind and switch. R2APICallback results are gathered by reporter() into reports as
 * {code, data} pairs, and report() idles the main looper until the first one arrives. Google Games
 * flows reuse R2GoogleGamesApiTest.call and its Got. setUp clears both singletons so that each
 * test's new Activity is the one R2SDKAPI and R2SDK are built on. The ad helpers find dialog views
 * by resource name.
 */
package com.evrania.sdk.r2api;

import static com.evrania.sdk.TestSupport.await;
import static com.evrania.sdk.TestSupport.server;
import static com.evrania.sdk.google.games.R2GoogleGamesApiTest.call;
import static com.evrania.sdk.google.games.R2GoogleGamesApiTest.newAccount;
import static com.evrania.sdk.google.games.R2GoogleGamesApiTest.newGame;
import static com.evrania.sdk.google.games.R2GoogleGamesApiTest.newPlayer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.evrania.sdk.R2SDK;
import com.evrania.sdk.TestApplication;
import com.evrania.sdk.TestSupport;
import com.evrania.sdk.entity.response.ResponseBindThirdPartyUidData;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.google.games.R2GoogleGamesApiTest.Got;
import com.evrania.sdk.r2api.ad.R2AdCallback;
import com.evrania.sdk.r2api.callback.R2APICallback;
import com.evrania.sdk.r2api.login.R2TempLogin;
import com.evrania.sdk.r2api.util.R2APILoginTokenHelper;
import com.facebook.login.LoginManager;
import com.google.android.gms.games.Games;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicReference;

import server.R2StubServer;

/** R2SDKAPI against the stand-in server: login, the ad image, Facebook and Google Games. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class R2SDKAPITest {
	private Activity activity;
	private R2SDKAPI api;
	/**
	 * Set inside the lambdas of bindAndSwitch and the switch test, so a test can read the code and
	 * got.data once the call returns.
	 */
	private Got got;
	private final List<Object[]> reports = new Vector<Object[]>();
	/**
	 * null means no onCancel yet; showAd() resets it before each show.
	 */
	private final AtomicReference<Boolean> adCancelled = new AtomicReference<Boolean>();

	@Before
	public void setUp() throws Exception {
		// the singletons would keep an earlier test's Application
		for (Class<?> type : new Class<?>[]{R2SDKAPI.class, R2SDK.class}) {
			// Both classes keep their singleton in a static field named instance; setting it to
			// null makes getInstance build a new one.
			Field instance = type.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
		activity = newGame();
		// Built after the reset, so it holds this test's Activity.
		api = R2SDKAPI.getInstance(activity);
	}

	/** Clears reports; the callback adds {code, data} to them. */
	private <T> R2APICallback<T> reporter() {
		// Clearing here makes report() return the first result of the operation that takes this
		// callback.
		reports.clear();
		return (code, msg, data) -> reports.add(new Object[]{code, data});
	}

	private void startLogin() {
		api.login(activity, reporter());
	}

	/** The first report since reporter(): {code, data}. */
	private Object[] report() throws Exception {
		await(new TestSupport.Condition() {
			@Override
			public boolean holds() {
				return !reports.isEmpty();
			}
		});
		// Only the first report is returned; the later ones stay in the list, which is how the
		// cancel test checks that exactly one came.
		return reports.get(0);
	}

	private String loginUid() throws Exception {
		startLogin();
		Object[] report = report();
		assertEquals(200, report[0]);
		return ((ResponseLoginData) report[1]).getR2Uid();
	}

	/** Shows the ad; the dialog once its image is shown or onCancel came. */
	private Dialog showAd() throws Exception {
		adCancelled.set(null);
		api.showAdImage(activity, new R2AdCallback() {
			@Override
			public void onCancel() {
				adCancelled.set(true);
			}
		});
		// Read right after showAdImage, so the dialog must be created within that call; it exists
		// even when no ad is served, as noAdReportsCancelWithoutShowing checks.
		final Dialog dialog = ShadowDialog.getLatestDialog();
		await(new TestSupport.Condition() {
			@Override
			public boolean holds() {
				// The wait ends either way: the image loaded into the dialog, or the ad reported
				// onCancel (no ad, or its image hidden).
				return adCancelled.get() != null || image(dialog).getDrawable() != null;
			}
		});
		return dialog;
	}

	private View view(Dialog dialog, String id) {
		// getIdentifier turns the layout's id names into ids at run time.
		return dialog.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
	}

	private ImageView image(Dialog dialog) {
		return (ImageView) view(dialog, "rt_ad_image_view");
	}

	/** Shows the ad, clicks "don't show again" that many times, closes it, shows it again. */
	private Dialog showAgainAfterChecking(int clicks) throws Exception {
		Dialog dialog = showAd();
		// Each click flips the check: one click sets "don't show again", two clicks clear it
		// again, as the two tests below show.
		for (int i = 0; i < clicks; i++) view(dialog, "rt_ad_check_iv").performClick();
		view(dialog, "rt_ad_cancel_layout").performClick();
		// Closing the dialog reports onCancel; waiting for it makes the second showAd() start only
		// after the first is closed.
		await(adCancelled);
		return showAd();
	}

	private Object bindAndSwitch(String r2Uid) throws InterruptedException {
		return call(g -> api.bindAndSwitchGoogleGames(activity, r2Uid, got = g), 0);
	}

	@Test
	public void initSendsTheActivation() throws Exception {
		final R2StubServer server = server();
		// Counted before init, and the wait is for exactly one more activation.
		final int before = server.getActivationCount();
		api.init();
		await(new TestSupport.Condition() {
			@Override
			public boolean holds() {
				return server.getActivationCount() == before + 1;
			}
		});
	}

	@Test
	public void loginKeepsOneGuestAccountAcrossTokenLoginAndLogout() throws Exception {
		String uid = loginUid();
		// A second login, now with a saved token, gives the same account.
		assertEquals(uid, loginUid());
		api.logout(activity);
		// Logout removes the saved token, so the third login has no token and still lands on the
		// same guest account.
		assertNull(R2APILoginTokenHelper.getLoginToken(activity));
		assertEquals(uid, loginUid());
	}

	@Test
	public void aSavedTokenIsUsedForLogin() throws Exception {
		R2APILoginTokenHelper.saveOrUpdateLoginToken(activity, "no-such-token");
		startLogin();
		// A token the server does not know gives 1004 rather than a guest login, which shows the
		// saved token is what is sent.
		assertEquals(1004, report()[0]);
	}

	@Test
	public void cancellingTheLoadingViewReportsCancelOnly() throws Exception {
		startLogin();
		ShadowDialog.getLatestDialog().cancel();
		assertEquals(-600, report()[0]);
		// The wait and idle give the cancelled request time to finish; the single report shows its
		// late result is dropped.
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, reports.size());
		// a second login on the same helper replaces its loading view, and reports its own result
		R2TempLogin login = new R2TempLogin(activity, reporter());
		login.doLogin();
		login.doLogin();
		assertEquals(200, report()[0]);
	}

	@Test
	public void aFailedNetworkReportsNetworkError() throws Exception {
		String url = System.getProperty("r2sdk.server");
		// Nothing listens on port 1, so the login request fails at the network and reports -601.
		System.setProperty("r2sdk.server", "http://localhost:1");
		try {
			startLogin();
			assertEquals(-601, report()[0]);
		} finally {
			System.setProperty("r2sdk.server", url);
		}
	}

	@Test
	public void theAdShowsTheServedImageOpensItsLinkAndReportsCancelWhenClosed() throws Exception {
		Dialog dialog = showAd();
		assertTrue(dialog.isShowing());
		// 300 is the width of the ad the server serves, the same one restored at the end of
		// noAdReportsCancelWithoutShowing.
		assertEquals(300, ((BitmapDrawable) image(dialog).getDrawable()).getBitmap().getWidth());
		image(dialog).performClick();
		assertEquals("https://example.com/r2ad", shadowOf(activity).getNextStartedActivity().getDataString());
		// with no app for the link, the click keeps the ad
		shadowOf(activity.getApplication()).checkActivities(true);
		image(dialog).performClick();
		assertTrue(dialog.isShowing());
		assertNull(adCancelled.get());
		view(dialog, "rt_ad_cancel_layout").performClick();
		assertTrue(await(adCancelled));
	}

	@Test
	public void noAdReportsCancelWithoutShowing() throws Exception {
		// The server is shared, so the ad is put back in finally with the values the other ad
		// tests expect.
		server().removeAd("1");
		try {
			Dialog dialog = showAd();
			assertTrue(adCancelled.get());
			assertFalse(dialog.isShowing());
		} finally {
			server().putAd("1", "r2_ad_1", "https://example.com/r2ad", 300, 200);
		}
	}

	@Test
	public void dontShowAgainKeepsThatImageHidden() throws Exception {
		Dialog dialog = showAgainAfterChecking(1);
		assertTrue(adCancelled.get());
		// The image hidden by the check is not loaded; the wait in showAd() ended on the cancel.
		assertNull(image(dialog).getDrawable());
	}

	@Test
	public void uncheckingDontShowAgainShowsItAgain() throws Exception {
		Dialog dialog = showAgainAfterChecking(2);
		assertNull(adCancelled.get());
		assertTrue(dialog.isShowing());
	}

	@Test
	public void switchByFacebookCancelsOrFindsTheR2UidOfBindFacebook() throws Exception {
		LoginManager.getInstance().logOut();
		// No Facebook user, so the switch below reports cancel.
		LoginManager.getInstance().setUser(null, null);
		api.switchByFacebook(activity, reporter());
		assertEquals(-600, report()[0]);

		// A new account to bind; the fresh uid keeps it free of other tests' binds.
		String r2Uid = R2SDK.getInstance(activity).loginWithThirdPartyUidSync("g" + System.nanoTime(), "5").getR2Uid();
		String fb = "fb" + System.nanoTime();
		// From here the Facebook login yields the user fb.
		LoginManager.getInstance().setUser(fb, "t");
		api.bindFacebook(activity, r2Uid, reporter());
		assertEquals(200, report()[0]);
		// report() again returns the first report, the bind's, here read for its bound uid.
		assertEquals(fb, ((ResponseBindThirdPartyUidData) report()[1]).getThirdPartyUid());

		api.switchByFacebook(activity, reporter());
		ResponseLoginData data = (ResponseLoginData) report()[1];
		assertEquals(r2Uid, data.getR2Uid());
		// Switching logs in as the account bound to fb and saves that account's token for later
		// logins.
		assertEquals(data.getToken(), R2APILoginTokenHelper.getLoginToken(activity));
	}

	@Test
	public void bindsThenSwitchesBack() throws Exception {
		String id = newPlayer(), r2Uid = newAccount(activity);
		assertEquals(200, call(g -> api.bindGoogleGames(activity, r2Uid, g), 0));
		assertEquals(id, R2SDK.getInstance(activity).queryThirdPartyUIdByR2UidSync(r2Uid).getThirdPartyUid("3"));
		// The switch reports its code through Got, which keeps the login data in got.data.
		assertEquals(200, call(g -> api.switchByGoogleGames(activity, got = g), 0));
		assertEquals(r2Uid, got.data.getR2Uid());
		assertEquals(got.data.getToken(), R2APILoginTokenHelper.getLoginToken(activity));
	}

	@Test
	public void bindAndSwitchOutcomes() throws Exception {
		String first = newPlayer(), r2Uid = newAccount(activity);
		assertEquals(R2SDKAPI.BOUND_SUCCESS, bindAndSwitch(r2Uid));
		newPlayer();
		// A different player bound to the same account makes the call switch to a new account,
		// whose r2Uid differs.
		assertEquals(R2SDKAPI.SWITCH_TO_NEW_ACCOUNT, bindAndSwitch(r2Uid));
		assertNotEquals(r2Uid, got.data.getR2Uid());
		Games.setSignedInPlayer(first, "Ann");
		// The first player, already bound to r2Uid, with another new account switches back to
		// r2Uid and saves its token.
		assertEquals(R2SDKAPI.SWITCH_TO_OLD_ACCOUNT, bindAndSwitch(newAccount(activity)));
		assertEquals(r2Uid, got.data.getR2Uid());
		assertEquals(got.data.getToken(), R2APILoginTokenHelper.getLoginToken(activity));
	}

	@Test
	public void withoutPlayerCancels() throws Exception {
		Games.setSignedInPlayer(null, null);
		// With no player and a cancelled sign-in, the switch reports code -600 while bindAndSwitch
		// calls onCancel.
		assertEquals(-600, call(g -> api.switchByGoogleGames(activity, g), Activity.RESULT_CANCELED));
		assertEquals("cancel", call(g -> api.bindAndSwitchGoogleGames(activity, "1", g), Activity.RESULT_CANCELED));
	}
}
