package com.garnelio.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.garnelio.HomeActivity;
import com.garnelio.callhistory.db.CallHistoryDao;
import com.garnelio.connect.PhoneJNI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNotificationManager;

/** Job 5: the far end's missed call is stored unread and notified; marking it read clears the notification. */
@RunWith(RobolectricTestRunner.class)
public class MissedCallTest {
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
		PhoneTestSupport.waitFor("notification", () -> notifications.getNotification(10013) != null);
		assertEquals(1, CallHistoryDao.getMissedCallCount(app));
		Intent open = Shadows.shadowOf(notifications.getNotification(10013).contentIntent).getSavedIntent();
		assertEquals(HomeActivity.class.getName(), open.getComponent().getClassName());
		assertTrue(open.getBooleanExtra("readMisscall", false));

		assertTrue(CallHistoryDao.markNumberRead(app, "2004"));
		com.garnelio.phone.manager.PhoneService.get2().refreshMissCallNotification(true);
		assertEquals(0, CallHistoryDao.getMissedCallCount(app));
		assertFalse(notifications.getActiveNotifications().length > 0
				&& notifications.getNotification(10013) != null);
	}
}
