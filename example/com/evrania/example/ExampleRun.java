package com.evrania.example;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.InAppBillingStore;
import com.google.android.gms.games.Games;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Robolectric as the host device: a Google player is signed in, the store holds two products,
 * ExampleActivity runs, and every screen the SDK starts is run until the four results are printed.
 * The SDK server is the one r2sdk.server names (start the stand-in server first).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class ExampleRun {
	@Test
	public void run() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The player is signed in before the activity is built, because onCreate starts every job
		// at once.
		Games.setSignedInPlayer("player-1", "Example Player");
		InAppBillingStore store = new InAppBillingStore();
		store.putProduct("gem10", "10 gems", "$0.99", "A bag of gems");
		store.putProduct("gem50", "50 gems", "$3.99", "A chest of gems");
		// Binding with this intent reaches the in-memory store, so getIabProducts talks to it.
		Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName("com.android.vending", "Billing"), store);

		ExampleActivity game = Robolectric.buildActivity(ExampleActivity.class).setup().get();
		// A 20-second cap stops a stuck job from hanging the run. With fewer than four prints, the
		// assert then fails.
		long end = System.currentTimeMillis() + 20000;
		while (game.printed < 4 && System.currentTimeMillis() < end) {
			// Runs the callbacks that the SDK's worker threads posted to the main looper.
			shadowOf(Looper.getMainLooper()).idle();
			// Robolectric only records started activities. Each one is built and set up here so
			// the SDK's flow in it goes on.
			Intent started = shadowOf(game).getNextStartedActivity();
			if (started != null) {
				Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup();
			}
			// The short sleep gives the worker threads time between idles.
			Thread.sleep(10);
		}
		assertEquals(4, game.printed);
	}
}
