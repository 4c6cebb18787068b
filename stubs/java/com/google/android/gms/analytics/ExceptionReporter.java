/*
 * Stand-in for Google Analytics' ExceptionReporter: an uncaught-exception handler that logs the
 * crash when its tracker's exception reporting is on (nothing is sent) and always hands the
 * exception on to the previous handler.
 */
package com.google.android.gms.analytics;

import android.content.Context;
import android.util.Log;

public class ExceptionReporter implements Thread.UncaughtExceptionHandler {

	private final Tracker tracker;
	private final Thread.UncaughtExceptionHandler previous;

	public ExceptionReporter(Tracker tracker, Thread.UncaughtExceptionHandler previous, Context context) {
		this.tracker = tracker;
		this.previous = previous;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable throwable) {
		// Only logs; the library sends an exception hit.
		if (tracker != null && tracker.isExceptionReportingEnabled()) {
			Log.e("ExceptionReporter", "uncaught exception in " + thread.getName(), throwable);
		}
		if (previous != null) {
			previous.uncaughtException(thread, throwable);
		}
	}
}
