/*
 * Stand-in for Google Analytics' Tracker: keeps the switches the app sets (exception reporting,
 * activity tracking, advertising id) as state; sends nothing.
 */
package com.google.android.gms.analytics;

public class Tracker {

	private final String trackingId;
	private boolean exceptionReporting;
	private boolean autoActivityTracking;
	private boolean advertisingIdCollection;

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	/**
	 * Flag only; the library installs an ExceptionReporter.
	 */
	public void enableExceptionReporting(boolean enable) {
		exceptionReporting = enable;
	}

	public void enableAutoActivityTracking(boolean enable) {
		autoActivityTracking = enable;
	}

	public void enableAdvertisingIdCollection(boolean enable) {
		advertisingIdCollection = enable;
	}

	public boolean isExceptionReportingEnabled() {
		return exceptionReporting;
	}
}
