/*
 * Tests R2GoogleIabApi's product query and purchase flow under Robolectric. The bind the SDK makes
 * for the Play billing service is answered with an InAppBillingStore, and the in-process server
 * records the orders. A purchase is run in two steps. pay() calls doIabPayInternalTrack or
 * doIabPayExternalTrack on a fresh Activity and waits for the screen the SDK starts once the order
 * is placed; that screen's Intent carries the order number as EXTRA_CNO. buy() then builds
 * GoogleIabAct from that Intent and waits for the callback's outcome. The store's paid flag
 * decides whether buying succeeds. The tests then check delivery on the server, consumption in the
 * store (no owned purchases left) and Adjust tracking.
 */
package com.evrania.sdk.google.iab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.android.vending.billing.InAppBillingStore;
import com.evrania.sdk.TestApplication;
import com.evrania.sdk.TestSupport;
import com.evrania.sdk.google.iab.callbacks.GoogleIabCallback;
import com.evrania.sdk.google.iab.entity.GoogleIabError;
import com.evrania.sdk.google.iab.entity.GoogleIabProduct;
import com.evrania.sdk.google.iab.entity.GoogleIabResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import server.R2StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class R2GoogleIabApiTest {
	/**
	 * The server is shared by every test, so orders from other tests stay on it; each test looks
	 * its order up by its own number.
	 */
	private R2StubServer server;
	private Application app;
	/**
	 * A new store per test instance, so the catalogue and owned purchases start empty in each
	 * test.
	 */
	private InAppBillingStore store = new InAppBillingStore();

	/** Keeps what a callback got: the result, "cancel" or the error. */
	static class Got<T> implements GoogleIabCallback<T> {
		final AtomicReference<Object> outcome = new AtomicReference<>();

		public void onSuccess(T result) {
			outcome.set(result);
		}

		public void onCancel() {
			outcome.set("cancel");
		}

		public void onError(GoogleIabError error) {
			outcome.set(error);
		}
	}

	@Before
	public void setUp() throws Exception {
		server = TestSupport.server();
		app = RuntimeEnvironment.getApplication();
		store.putProduct("gem10", "10 gems", "$0.99", "A bag of gems");
		// The Intent must match the SDK's bind (action and package) for Robolectric to hand back
		// store as the service binder; the ComponentName only names the connection.
		Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName("com.android.vending", "Billing"), store);
	}

	/** Pays for gem10 and returns the purchase screen's Intent once the order is placed. */
	private Intent pay(boolean internalTrack, Got<GoogleIabResult> got) throws Exception {
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		// The two entry points take the same arguments; the tests show only the internal-track one
		// records an Adjust event (token "adj1", revenue 0.99).
		if (internalTrack)
			R2GoogleIabApi.doIabPayInternalTrack(game, "gem10", "s1", "u1", "r1", "m1", "adj1", 0.99, got);
		else
			R2GoogleIabApi.doIabPayExternalTrack(game, "gem10", "s1", "u1", "r1", "m1", "adj1", 0.99, got);
		// Peek leaves the Intent in place while waiting; the get below then pops it, so a later
		// peek sees only later starts.
		TestSupport.await(() -> shadowOf(app).peekNextStartedActivity() != null);
		return shadowOf(app).getNextStartedActivity();
	}

	private Object buy(Intent intent, Got<GoogleIabResult> got) throws Exception {
		// setup() runs the screen's lifecycle with the order's Intent; the outcome arrives through
		// the callback given to pay().
		Robolectric.buildActivity(GoogleIabAct.class, intent).setup();
		return TestSupport.await(got.outcome);
	}

	private List<String> owned() {
		// Purchases the store still holds as owned; an empty list means the SDK consumed them.
		return store.getPurchases(app.getPackageName()).getStringArrayList("INAPP_PURCHASE_DATA_LIST");
	}

	private boolean delivered(String cno) {
		// Boolean.TRUE.equals gives false when the order has no "delivered" value or it is null.
		return Boolean.TRUE.equals(server.getOrder(cno).get("delivered"));
	}

	@Test
	public void getIabProductsGivesStoreDetailsOfAskedIds() throws Exception {
		store.putProduct("gem50", "50 gems", "$3.99", "A chest of gems");
		Got<HashMap<String, GoogleIabProduct>> got = new Got<>();
		R2GoogleIabApi.getIabProducts(app, new ArrayList<>(Arrays.asList("gem10", "nosuch")), got);
		Map<?, ?> products = (Map<?, ?>) TestSupport.await(got.outcome);
		// "nosuch" is not in the catalogue and "gem50" was not asked for, so only "gem10" comes
		// back.
		assertEquals(Collections.singleton("gem10"), products.keySet());
		assertEquals("$0.99", ((GoogleIabProduct) products.get("gem10")).getPrice());
	}

	@Test
	public void getIabProductsWithNoIdsReportsError() throws Exception {
		Got<HashMap<String, GoogleIabProduct>> got = new Got<>();
		R2GoogleIabApi.getIabProducts(app, new ArrayList<String>(), got);
		assertEquals("NO PRODUCT IDS", ((GoogleIabError) TestSupport.await(got.outcome)).getMsg());
	}

	@Test
	public void unpaidPurchasePlacesOrderAndCancels() throws Exception {
		// Adjust keeps events in a static list across tests, so the count is compared with its
		// value before this purchase.
		int tracked = Adjust.getTrackedEvents().size();
		Got<GoogleIabResult> got = new Got<>();
		Intent intent = pay(true, got);
		// The store is not set paid, so its reply to the purchase comes back to the callback as
		// onCancel.
		assertEquals("cancel", buy(intent, got));
		// The order was still placed on the server before the purchase, with the userId argument
		// "u1", and stays undelivered.
		Map<String, Object> order = server.getOrder(intent.getStringExtra(GoogleIabAct.EXTRA_CNO));
		assertEquals("u1", order.get("userId"));
		assertEquals(false, order.get("delivered"));
		assertEquals(tracked, Adjust.getTrackedEvents().size());
	}

	@Test
	public void paidInternalTrackIsDeliveredConsumedAndTracked() throws Exception {
		// Set before pay(), so the store completes the purchase that GoogleIabAct makes.
		store.setPaid(true);
		Got<GoogleIabResult> got = new Got<>();
		Intent intent = pay(true, got);
		GoogleIabResult result = (GoogleIabResult) buy(intent, got);
		assertEquals(intent.getStringExtra(GoogleIabAct.EXTRA_CNO), result.getCno());
		assertTrue(delivered(result.getCno()));
		// After delivery the SDK consumed the purchase, so gem10 can be bought again.
		assertTrue(owned().isEmpty());
		List<AdjustEvent> events = Adjust.getTrackedEvents();
		// The last event is this purchase's; its token and revenue are the adjust token and price
		// passed to pay().
		assertEquals("adj1", events.get(events.size() - 1).getEventToken());
		assertEquals(0.99, events.get(events.size() - 1).getRevenue(), 0);
	}

	@Test
	public void paidExternalTrackIsNotTracked() throws Exception {
		store.setPaid(true);
		int tracked = Adjust.getTrackedEvents().size();
		Got<GoogleIabResult> got = new Got<>();
		GoogleIabResult result = (GoogleIabResult) buy(pay(false, got), got);
		assertTrue(delivered(result.getCno()));
		assertEquals(tracked, Adjust.getTrackedEvents().size());
	}

	@Test
	public void initDeliversPaidButUndeliveredPurchase() throws Exception {
		Got<GoogleIabResult> got = new Got<>();
		Intent intent = pay(false, got);
		// This first attempt is unpaid and cancelled, leaving a placed but undelivered order.
		buy(intent, got);
		final String cno = intent.getStringExtra(GoogleIabAct.EXTRA_CNO);
		// paid in the store, but the game stopped before the purchase was delivered
		store.setPaid(true);
		// Buys directly in the store with the order number as payload, so the store owns a paid
		// purchase that the SDK never saw. init must find it among the owned purchases, deliver
		// that order and consume it; the wait below needs both.
		store.buy(app.getPackageName(), "gem10", cno);
		R2GoogleIabApi.init(app);
		TestSupport.await(() -> delivered(cno) && owned().isEmpty());
	}

	@Test
	public void failedDeliveryIsRetried() throws Exception {
		store.setPaid(true);
		Got<GoogleIabResult> got = new Got<>();
		Intent intent = pay(true, got);
		String url = System.getProperty("r2sdk.server");
		// Port 1 on localhost accepts no connection, so the first delivery after payment fails.
		System.setProperty("r2sdk.server", "http://localhost:1");
		try {
			Robolectric.buildActivity(GoogleIabAct.class, intent).setup();
			// The "retrying" log line shows the failure was seen and a retry is pending; the
			// finally restores the real server before that retry runs.
			TestSupport.await(() -> ShadowLog.getLogsForTag("r2_sdk").stream().anyMatch(l -> l.msg.endsWith("retrying")));
		} finally {
			System.setProperty("r2sdk.server", url);
		}
		// Moving Robolectric's clock on by the retry delay makes the delayed retry due; the await
		// below idles the main looper, which runs it.
		ShadowSystemClock.advanceBy(Duration.ofMillis(GoogleIabOrdersHandler.RETRY_DELAY_MS));
		GoogleIabResult result = (GoogleIabResult) TestSupport.await(got.outcome);
		assertTrue(delivered(result.getCno()));
		assertTrue(owned().isEmpty());
	}
}
