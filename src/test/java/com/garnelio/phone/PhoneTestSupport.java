package com.garnelio.phone;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.garnelio.R;

import com.garnelio.account.Account;
import com.garnelio.account.AccountManager;
import com.garnelio.connect.PhoneJNI;
import com.garnelio.phone.audio.LineStatusBinder;
import com.garnelio.phone.audio.PhoneAudioManager;
import com.garnelio.phone.base.LineStatusManager;
import com.garnelio.phone.conference.ConferenceManager;
import com.garnelio.phone.manager.BandwidthMonitor;
import com.garnelio.phone.manager.CallState;
import com.garnelio.phone.manager.DndManager;
import com.garnelio.phone.manager.DialUtils;
import com.garnelio.phone.manager.ExitManager;
import com.garnelio.phone.manager.PhoneService;
import com.garnelio.phone.ui.CallActivity;
import com.garnelio.testutil.HostProviders;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The phone parts of the app's start (as PhoneApplication.onCreate starts them), one registered
 * default account, and the waits for the app's background threads.
 */
public final class PhoneTestSupport {
	private PhoneTestSupport() {
	}

	/** The app as its start leaves it (PhoneApplication), plus a registered default account. */
	public static Application start() {
		Application app = RuntimeEnvironment.getApplication();
		// frames come only as the test's clock moves (the ring screen's wave animation is endless)
		org.robolectric.shadows.ShadowChoreographer.setPaused(true);
		// Each 50 ms turn of waitFor then draws about three frames of 16 ms.
		org.robolectric.shadows.ShadowChoreographer.setFrameDelay(java.time.Duration.ofMillis(16));
		HostProviders.register();
		com.garnelio.common.CommonUtils.resetLastClickTime();
		// Account 0 named "Office"; the calling screen's status shows this name, e.g. "(Office)".
		Account account = new Account(0, "Office");
		account.setScaEnabled(true);
		account.setSipServer("127.0.0.1");
		account.setUserId("1001");
		// the stack registers the saved account; the app makes the first registered account its default
		AccountManager.getInstance().saveAccount(0, account);
		// Runs the registration and default-account work posted to the main looper before any test
		// step.
		ShadowLooper.idleMainLooper();
		return app;
	}

	/**
	 * Singletons of one test's app must not serve the next test's app, nor may the ring screen's
	 * endless wave animation of one test keep running into the next.
	 */
	public static void reset() throws Exception {
		// Reaches Android's private AnimationHandler list by reflection and clears it, so an
		// endless animation cannot keep running into the next test.
		Object animations = Class.forName("android.animation.AnimationHandler").getMethod("getInstance").invoke(null);
		Field callbacks = animations.getClass().getDeclaredField("mAnimationCallbacks");
		callbacks.setAccessible(true);
		((List<?>) callbacks.get(animations)).clear();
		// Each class must have a static field named "instance", or teardown fails with
		// NoSuchFieldException; clearing it makes the next test's getInstance build anew.
		for (Class<?> c : new Class<?>[]{PhoneJNI.class, LineStatusManager.class, LineStatusBinder.class,
				PhoneService.class, PhoneAudioManager.class, DndManager.class, ExitManager.class,
				AccountManager.class, BandwidthMonitor.class, ConferenceManager.class}) {
			clear(c, "instance");
		}
		// Every public field of CallState must be static and either boolean or an object type:
		// booleans get false, the rest null, and a null set on another primitive type throws.
		for (Field f : CallState.class.getFields()) {
			f.set(null, f.getType() == boolean.class ? (Object) false : null);
		}
	}

	private static void clear(Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, null);
	}

	/** Dials the number on account 0 and the far end answers: the call screen shows the talking line 0. */
	public static ActivityController<CallActivity> talking(Application app, String number) throws Exception {
		DialUtils.dialNumber(app, number, 0, false, false);
		final Intent[] started = new Intent[1];
		waitFor("call screen", () -> (started[0] = Shadows.shadowOf(app).getNextStartedActivity()) != null
				&& CallActivity.class.getName().equals(started[0].getComponent().getClassName()));
		ActivityController<CallActivity> controller = Robolectric.buildActivity(CallActivity.class, started[0]).setup();
		PhoneJNI.instance().farEnd("call", 4, 0, 0, 0, "", "");
		waitFor("talking", () -> holdAllowed(controller.get()));
		return controller;
	}

	/** The talking screen's sign: its hold button is on screen and enabled (the calling screen's is not). */
	public static boolean holdAllowed(Activity screen) {
		View hold = screen.findViewById(R.id.hold_layout);
		// Null on the ring screen, which has no hold button.
		return hold != null && hold.isShown() && hold.isEnabled();
	}

	/** Taps the view as the user does: it must be on screen and enabled. */
	public static void tap(View view) {
		if (!view.isShown() || !view.isEnabled()) {
			// The resource entry name of the view's id names the view that was not on screen.
			throw new AssertionError("not on screen: " + view.getResources().getResourceEntryName(view.getId()));
		}
		// Reset so two taps in a row are each counted as a click.
		com.garnelio.common.CommonUtils.resetLastClickTime();
		view.performClick();
	}

	/** Signals the stack received with this name, each as {signal, args...}. */
	public static List<Object[]> sent(String signal) {
		List<Object[]> out = new ArrayList<Object[]>();
		// sentSignals keeps every signal sent in the test, so indices count from the test's start:
		// sent("acpt").get(1) is the second accept.
		for (Object[] s : PhoneJNI.instance().sentSignals()) {
			if (signal.equals(s[0])) {
				out.add(s);
			}
		}
		return out;
	}

	/** Runs the main looper, its clock moving 50 ms a turn, until the condition is true (5 s at most). */
	public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		// The 5 s limit is wall-clock time, while the looper clock moves 50 ms a turn; with the 20
		// ms sleep that is at most about 250 turns, about 12.5 s of looper time.
		long end = System.currentTimeMillis() + 5000;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
			if (condition.call()) {
				return;
			}
			// Gives the app's background threads real time to post their results to the main
			// looper.
			Thread.sleep(20);
		}
		throw new AssertionError("timed out waiting for " + what);
	}
}
