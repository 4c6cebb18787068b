/*
 * Stand-in for Google Analytics (com.google.android.gms.analytics): nothing is sent anywhere; it
 * hands out trackers and logs the activity starts and stops it is told of.
 */
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class GoogleAnalytics {

	private static GoogleAnalytics instance;

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleAnalytics();
		}
		return instance;
	}

	/** A tracker configured by an xml resource. */
	public Tracker newTracker(int configResId) {
		// Id itself becomes tracking id; the library reads the xml.
		return new Tracker(String.valueOf(configResId));
	}

	public Tracker newTracker(String trackingId) {
		return new Tracker(trackingId);
	}

	public void reportActivityStart(Activity activity) {
		Log.d("GoogleAnalytics", "activity start " + activity.getClass().getSimpleName());
	}

	public void reportActivityStop(Activity activity) {
		Log.d("GoogleAnalytics", "activity stop " + activity.getClass().getSimpleName());
	}
}
