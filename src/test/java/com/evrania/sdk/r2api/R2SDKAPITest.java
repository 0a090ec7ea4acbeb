package com.evrania.sdk.r2api;

import static com.evrania.sdk.TestSupport.await;
import static com.evrania.sdk.TestSupport.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.evrania.sdk.TestApplication;
import com.evrania.sdk.TestSupport;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.r2api.ad.R2AdCallback;
import com.evrania.sdk.r2api.callback.R2APICallback;
import com.evrania.sdk.r2api.util.R2APILoginTokenHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicReference;

import server.R2StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class R2SDKAPITest {
	private Activity activity;
	private R2SDKAPI api;
	private final List<Object[]> reports = new Vector<Object[]>();
	private final AtomicReference<Boolean> adCancelled = new AtomicReference<Boolean>();

	@Before
	public void setUp() throws Exception {
		server();
		// the singleton would keep an earlier test's Application
		Field instance = R2SDKAPI.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		api = R2SDKAPI.getInstance(activity);
	}

	private void startLogin() {
		reports.clear();
		api.login(activity, new R2APICallback<ResponseLoginData>() {
			@Override
			public void onCompleted(int code, String msg, ResponseLoginData data) {
				reports.add(new Object[]{code, data});
			}
		});
	}

	/** The first report of the login started: {code, data}. */
	private Object[] report() throws Exception {
		await(new TestSupport.Condition() {
			@Override
			public boolean holds() {
				return !reports.isEmpty();
			}
		});
		return reports.get(0);
	}

	private String loginUid() throws Exception {
		startLogin();
		Object[] report = report();
		assertEquals(200, report[0]);
		return ((ResponseLoginData) report[1]).getR2Uid();
	}

	@Test
	public void initSendsTheActivation() throws Exception {
		final R2StubServer server = server();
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
		assertEquals(uid, loginUid());
		api.logout(activity);
		assertNull(R2APILoginTokenHelper.getLoginToken(activity));
		assertEquals(uid, loginUid());
	}

	@Test
	public void aSavedTokenIsUsedForLogin() throws Exception {
		R2APILoginTokenHelper.saveOrUpdateLoginToken(activity, "no-such-token");
		startLogin();
		assertEquals(1004, report()[0]);
	}

	@Test
	public void cancellingTheLoadingViewReportsCancelOnly() throws Exception {
		startLogin();
		ShadowDialog.getLatestDialog().cancel();
		assertEquals(-600, report()[0]);
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, reports.size());
	}

	@Test
	public void aFailedNetworkReportsNetworkError() throws Exception {
		String url = System.getProperty("r2sdk.server");
		System.setProperty("r2sdk.server", "http://localhost:1");
		try {
			startLogin();
			assertEquals(-601, report()[0]);
		} finally {
			System.setProperty("r2sdk.server", url);
		}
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
		final Dialog dialog = ShadowDialog.getLatestDialog();
		await(new TestSupport.Condition() {
			@Override
			public boolean holds() {
				return adCancelled.get() != null || image(dialog).getDrawable() != null;
			}
		});
		return dialog;
	}

	private View view(Dialog dialog, String id) {
		return dialog.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
	}

	private ImageView image(Dialog dialog) {
		return (ImageView) view(dialog, "rt_ad_image_view");
	}

	@Test
	public void theAdShowsTheServedImageOpensItsLinkAndReportsCancelWhenClosed() throws Exception {
		Dialog dialog = showAd();
		assertTrue(dialog.isShowing());
		assertEquals(300, ((BitmapDrawable) image(dialog).getDrawable()).getBitmap().getWidth());
		image(dialog).performClick();
		assertEquals("https://example.com/r2ad", shadowOf(activity).getNextStartedActivity().getDataString());
		assertNull(adCancelled.get());
		view(dialog, "rt_ad_cancel_layout").performClick();
		assertTrue(await(adCancelled));
	}

	@Test
	public void noAdReportsCancelWithoutShowing() throws Exception {
		server().removeAd("1");
		try {
			Dialog dialog = showAd();
			assertTrue(adCancelled.get());
			assertFalse(dialog.isShowing());
		} finally {
			server().putAd("1", "r2_ad_1", "https://example.com/r2ad", 300, 200);
		}
	}

	/** Shows the ad, clicks "don't show again" that many times, closes it, shows it again. */
	private Dialog showAgainAfterChecking(int clicks) throws Exception {
		Dialog dialog = showAd();
		for (int i = 0; i < clicks; i++) view(dialog, "rt_ad_check_iv").performClick();
		view(dialog, "rt_ad_cancel_layout").performClick();
		await(adCancelled);
		return showAd();
	}

	@Test
	public void dontShowAgainKeepsThatImageHidden() throws Exception {
		Dialog dialog = showAgainAfterChecking(1);
		assertTrue(adCancelled.get());
		assertNull(image(dialog).getDrawable());
	}

	@Test
	public void uncheckingDontShowAgainShowsItAgain() throws Exception {
		Dialog dialog = showAgainAfterChecking(2);
		assertNull(adCancelled.get());
		assertTrue(dialog.isShowing());
	}
}
