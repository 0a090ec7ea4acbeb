/*
 * Stand-in for Adjust's SDK (the purchase tracker adjustTrackToken names): records each tracked
 * event so that a run can read them back.
 */
package com.adjust.sdk;

import java.util.ArrayList;
import java.util.List;

public class Adjust {
	private static final List<AdjustEvent> tracked = new ArrayList<AdjustEvent>();

	public static synchronized void trackEvent(AdjustEvent event) {
		tracked.add(event);
	}

	/**
	 * Adjust's SDK has no such method; this returns a copy of the events so far.
	 */
	public static synchronized List<AdjustEvent> getTrackedEvents() {
		return new ArrayList<AdjustEvent>(tracked);
	}
}
