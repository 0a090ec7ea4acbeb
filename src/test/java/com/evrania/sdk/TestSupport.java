package com.evrania.sdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.atomic.AtomicReference;

import server.R2StubServer;

/** The stand-in server started in-process, and waiting for callbacks posted to the main looper. */
public final class TestSupport {
	/**
	 * Started once and then shared by every test, so a test that points r2sdk.server elsewhere
	 * must put its URL back.
	 */
	private static R2StubServer server;

	/** The running stand-in server; r2sdk.server points at it. */
	public static synchronized R2StubServer server() throws Exception {
		if (server == null) {
			server = new R2StubServer(0);
			// Set only on the first start; SDK calls made before this would not reach this server.
			System.setProperty("r2sdk.server", server.getUrl());
		}
		return server;
	}

	public interface Condition {
		boolean holds();
	}

	/** Runs the main looper until the condition holds; fails after 10 seconds. */
	public static void await(Condition condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.holds()) {
			if (System.currentTimeMillis() > end) fail("timed out");
			// Posted callbacks run only when the main looper is idled, so a condition set by one
			// would otherwise never turn true.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
	}

	/** Waits until the reference is set and returns its value. */
	public static <T> T await(final AtomicReference<T> ref) throws InterruptedException {
		await(new Condition() {
			@Override
			public boolean holds() {
				return ref.get() != null;
			}
		});
		return ref.get();
	}
}
