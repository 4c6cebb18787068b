/*
 * Each method passes its arguments straight to android.util.Log with no level check. The level
 * follows the name: i and info log at info, warn at warn, and error at error; all the others, a
 * included, log at debug.
 */
package com.garnelio.common;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log. The one-argument forms log under the app's tag; the other
 * forms take the caller's tag first.
 */
public class Logger {
	private static final String TAG = "Garnelio";

	public static void log(Object msg) {
		// String.valueOf turns a null msg into the text "null", so a null object still logs.
		Log.d(TAG, String.valueOf(msg));
	}

	public static void log(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void log(String tag, String msg, Object value) {
		// Message and value are joined with no separator; msg "count" with value 3 logs "count3".
		Log.d(tag, msg + value);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	public static void debug(String msg) {
		Log.d(TAG, msg);
	}

	public static void a(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void i(String msg) {
		Log.i(TAG, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void debugValue(String tag, String name, Object value) {
		// Logs as name=value; name "size" with value 3 gives "size=3".
		Log.d(tag, name + "=" + value);
	}

	public static void info(Object msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void info(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void warn(String tag, String msg) {
		Log.w(tag, msg);
	}

	public static void error(String msg) {
		Log.e(TAG, msg);
	}

	public static void error(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void error(String tag, String msg, Throwable e) {
		// Log.e appends the throwable's stack trace to the message.
		Log.e(tag, msg, e);
	}

	public static void logMessage(String msg) {
		Log.d(TAG, msg);
	}

	public static void logTag(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void logWithTag(String tag, String msg) {
		Log.d(tag, msg);
	}
}
