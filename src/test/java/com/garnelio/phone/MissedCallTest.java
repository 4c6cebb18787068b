/*
 * Drives a missed call in through PhoneJNI's far-end hook, then follows it from the posted
 * notification into HomeActivity on Robolectric's main looper. Each test starts from
 * PhoneTestSupport.start() and ends with reset(), so the singletons it uses begin fresh.
 */
package com.garnelio.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.garnelio.HomeActivity;
import com.garnelio.R;
import com.garnelio.callhistory.db.CallHistoryDao;
import com.garnelio.connect.PhoneJNI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNotificationManager;

/** The far end's missed call is stored unread and notified; opening the notification shows the missed calls, read, and clears it. */
@RunWith(RobolectricTestRunner.class)
public class MissedCallTest {
	/**
	 * A fresh Application from start() for each test, used to reach the notification service, the
	 * call-history store and the recorded activity starts.
	 */
	private Application app;

	@Before
	public void setUp() {
		app = PhoneTestSupport.start();
	}

	@After
	public void tearDown() throws Exception {
		PhoneTestSupport.reset();
	}

	@Test
	public void missedCallIsStoredAndNotified() throws Exception {
		ShadowNotificationManager notifications = Shadows.shadowOf(
				(NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		PhoneJNI.instance().farEnd("missed_call_full", 0, "Dan", "2004");
		// The notification appears only after looper work has run, so the test polls for up to 5
		// s. It reads and clears the same id, 10013, later on.
		PhoneTestSupport.waitFor("notification", () -> notifications.getNotification(10013) != null);
		// Exactly one unread missed call before the user acts, so the later drop to 0 can only
		// come from opening home.
		assertEquals(1, CallHistoryDao.getMissedCallCount(app));
		// the user opens the notification: home shows the missed calls, which are read then
		notifications.getNotification(10013).contentIntent.send();
		// Sending the pending intent only records the start in the shadow application. The test
		// reads that intent and builds HomeActivity from it itself.
		Intent open = Shadows.shadowOf(app).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), open.getComponent().getClassName());
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, open).setup().get();
		// The calls are marked read after HomeActivity is built, through looper work, hence a
		// second wait.
		PhoneTestSupport.waitFor("read", () -> CallHistoryDao.getMissedCallCount(app) == 0);
		assertTrue(home.getFragmentManager().findFragmentByTag("dial").getView().findViewById(R.id.tab_right).isSelected());
		// Opening home must also cancel the notification that was checked earlier.
		assertNull(notifications.getNotification(10013));
	}
}
