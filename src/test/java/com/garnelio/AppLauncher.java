package com.garnelio;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garnelio.testutil.HostProviders;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.junit.runner.notification.RunListener;
import org.junit.runner.notification.RunNotifier;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * The app's start (README): does the host's part and no more. Registers the host's contacts
 * provider and call log stand-ins, lets Robolectric create PhoneApplication from the manifest,
 * starts the manifest's launcher activity, lets its 2 s splash pass and prints what the screen
 * that follows shows. Robolectric only opens its sandbox through its JUnit runner, so main()
 * drives that runner directly.
 */
public final class AppLauncher {
	public static void main(String[] args) {
		RunNotifier notifier = new RunNotifier();
		// An array so the anonymous listener can set it.
		final boolean[] failed = {false};
		notifier.addListener(new RunListener() {
			@Override
			public void testFailure(Failure f) {
				failed[0] = true;
				f.getException().printStackTrace();
			}
		});
		try {
			// Errors outside the test body, such as sandbox setup, end up here rather than in the
			// listener.
			new RobolectricTestRunner(Launch.class).run(notifier);
		} catch (Exception e) {
			e.printStackTrace();
			failed[0] = true;
		}
		System.out.println(failed[0] ? "START FAILED" : "START OK");
		// Exit code 1 on any failure lets scripts check the start. System.exit also ends threads
		// the app left running.
		System.exit(failed[0] ? 1 : 0);
	}

	/** Prints the visible texts of a screen, one per line, indented by depth. */
	static void printScreen(View view, String indent) {
		// GONE and INVISIBLE views are skipped together with their children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts are left out.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + "[" + ((TextView) view).getText() + "]");
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printScreen(group.getChildAt(i), indent + "  ");
			}
		}
	}

	/** Not a test: the body that runs inside the sandbox (nested, so surefire skips it). */
	@RunWith(RobolectricTestRunner.class)
	public static class Launch {
		@Test
		public void run() throws Exception {
			// Registered before launching so the app finds them from its first start.
			HostProviders.register();
			Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
					.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
			System.out.println("application: " + RuntimeEnvironment.getApplication().getClass().getName());
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
			Activity splash = Robolectric.buildActivity(cls, launch).setup().get();
			System.out.println("launcher: " + cls.getName());
			printScreen(splash.getWindow().getDecorView(), "  ");
			// Moves the main looper clock 2 s forward so the splash's delayed start runs.
			ShadowLooper.idleMainLooper(2000, java.util.concurrent.TimeUnit.MILLISECONDS);
			Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
			// If the splash started nothing, next is null and the run fails here.
			System.out.println("after the splash: " + next.getComponent().getClassName());
			@SuppressWarnings("unchecked")
			Class<? extends Activity> nextCls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
			Activity home = Robolectric.buildActivity(nextCls, next).setup().get();
			// Runs work posted during setup before the screen is printed.
			ShadowLooper.idleMainLooper();
			printScreen(home.getWindow().getDecorView(), "  ");
		}
	}
}
