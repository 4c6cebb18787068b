/*
 * Checks DndManager's scheduling against the AlarmManager shadow and the answer the app gives to
 * the stack's "get_ringtone" event. A window from 30 minutes ago to 30 minutes ahead is stored
 * through PrefsHelper, so the current time lies inside it. scheduleDnd runs once with DND on and
 * once with it off. Close to midnight the window crosses it: at 23:50 it runs from 23:20 to 00:20.
 */
package com.garnelio.phone;

import static org.junit.Assert.assertEquals;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;

import com.garnelio.common.PrefsHelper;
import com.garnelio.connect.PhoneJNI;
import com.garnelio.phone.manager.DndManager;
import com.garnelio.settings.PhoneSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.Calendar;

/** DND on with a daily schedule sets the two alarms; the stack's get_ringtone is answered by the quiet hours. */
@RunWith(RobolectricTestRunner.class)
public class DndTest {
	private Application app;

	@Before
	public void setUp() {
		app = PhoneTestSupport.start();
	}

	@After
	public void tearDown() throws Exception {
		PhoneTestSupport.reset();
	}

	/**
	 * Zero-padded 24-hour time, so 9:05 gives "09:05".
	 */
	private static String hhmm(Calendar c) {
		return String.format("%02d:%02d", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
	}

	private int ringtoneAnswer() {
		// farEnd returns the app's answer to the event, which is cast to EventResult to read its
		// integer result.
		return ((PhoneJNI.PhoneEventListener.EventResult) PhoneJNI.instance().farEnd("get_ringtone")).getResult();
	}

	@Test
	public void scheduleSetsAlarmsAndQuietHoursAnswerRingtone() {
		// Before DND is set up, the answer is 0.
		assertEquals(0, ringtoneAnswer());
		Calendar from = Calendar.getInstance();
		from.add(Calendar.MINUTE, -30);
		Calendar to = Calendar.getInstance();
		to.add(Calendar.MINUTE, 30);
		PhoneSettings.getInstance().setDoNotDisturb(true);
		// Mode 2 is stored along with the start and end times that follow.
		PrefsHelper.setDndMode(app, 2);
		PrefsHelper.setDndStartTime(app, hhmm(from));
		PrefsHelper.setDndEndTime(app, hhmm(to));
		DndManager.getInstance().scheduleDnd();

		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// With DND on, scheduling sets two alarms, and inside the window the answer turns to 1.
		assertEquals(2, Shadows.shadowOf(alarms).getScheduledAlarms().size());
		assertEquals(1, ringtoneAnswer());

		PhoneSettings.getInstance().setDoNotDisturb(false);
		DndManager.getInstance().scheduleDnd();
		// Turning DND off and scheduling again leaves no alarms, and the answer goes back to 0.
		assertEquals(0, Shadows.shadowOf(alarms).getScheduledAlarms().size());
		assertEquals(0, ringtoneAnswer());
	}
}
