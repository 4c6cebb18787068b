/*
 * Call-screen flags and the current and selected lines, held in static fields with no
 * synchronisation, so all code in the process reads and writes the same values; the flags start
 * false.
 */
package com.garnelio.phone.manager;

import com.garnelio.phone.base.CallInfo;

/**
 * Call-screen state shared between the phone screens, the line binder and the conference parts.
 */
public class CallState {
	/**
	 * Both lines start null, so readers must cope with no line being set.
	 */
	public static CallInfo currentLine;
	public static CallInfo selectedLine;

	public static boolean activityVisible;
	public static boolean appStarted;
	public static boolean attendedTransferPending;
	public static boolean autoAttendedPending;
	public static boolean callViewShowing;
	public static boolean conferenceShowing;
	public static boolean conferenceUpdated;
	public static boolean dialogShowing;
	public static boolean floatingViewDisabled;
	public static boolean isConferenceUiStarting;
	public static boolean isEnding;
	public static boolean isForeground;
	public static boolean outgoingScreenSuppressed;
	public static boolean showCallScreenOnTalking;
	public static boolean tempActivityShowing;
	public static boolean tempActivityShown;
	public static boolean transferRequested;
}
