// Stand-in for Firebase Analytics: sends nothing. logEvent records each event (name and params) in
// memory, in the order logged; a test reads them with getLoggedEvents().
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

public final class FirebaseAnalytics {
	private static FirebaseAnalytics instance;

	private final List<Pair<String, Bundle>> loggedEvents = new ArrayList<Pair<String, Bundle>>();

	private FirebaseAnalytics() {
	}

	public static synchronized FirebaseAnalytics getInstance(Context context) {
		if (instance == null) {
			instance = new FirebaseAnalytics();
		}
		return instance;
	}

	public void logEvent(String name, Bundle params) {
		loggedEvents.add(Pair.create(name, params));
	}

	/** Test hook: the events logged so far (name, params); the list is live and may be cleared. */
	public List<Pair<String, Bundle>> getLoggedEvents() {
		return loggedEvents;
	}
}
