// Stand-in for Google Analytics v2's Tracker, which no registry serves. It sends nothing over the
// network: every hit is kept in sentHits, in the order sent.
package com.google.analytics.tracking.android;

import java.util.ArrayList;
import java.util.List;

public class Tracker {

	public final String trackingId;
	/** Each hit as "view TITLE" or "event CATEGORY ACTION LABEL VALUE". */
	public final List<String> sentHits = new ArrayList<String>();

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	public void sendView(String appScreen) {
		sentHits.add("view " + appScreen);
	}

	public void sendEvent(String category, String action, String label, Long value) {
		sentHits.add("event " + category + " " + action + " " + label + " " + value);
	}
}
