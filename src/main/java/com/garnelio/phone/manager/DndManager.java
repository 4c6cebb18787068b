/*
 * Turns the do-not-disturb settings into either an immediate start or end broadcast, or a pair of
 * daily repeating alarms that send those broadcasts later. It registers DndReceiver for both
 * actions and for clock changes, and attaches two native phone event listeners. Because of this
 * setup, init must run once with a Context before getInstance works. DndReceiver reruns
 * scheduleDnd when the clock changes.
 */
package com.garnelio.phone.manager;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.garnelio.account.AccountManager;
import com.garnelio.common.Logger;
import com.garnelio.common.PrefsHelper;
import com.garnelio.connect.PhoneJNI;
import com.garnelio.settings.PhoneSettings;

import java.util.Calendar;

public class DndManager {
	Context context;
	private AlarmManager alarmManager;

	/**
	 * Registration comes before scheduleDnd so the receiver already exists for any broadcast that
	 * scheduleDnd sends at once.
	 */
	private DndManager(Context context) {
		this.context = context;
		alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		registerActions();
		PhoneJNI.instance().addPhoneEventListenerBlock(
				new RingtoneEventListener(this));
		PhoneJNI.instance().addPhoneEventListenerUnBlock(
				new MissedCallEventListener(this));
		scheduleDnd();
	}

	private static DndManager instance;

	public static DndManager getInstance() {
		if (instance == null)
			throw new RuntimeException("DNDManager not init");
		return instance;
	}

	/**
	 * Field initializers run before the constructor body, so this receiver exists by the time
	 * registerActions uses it.
	 */
	private BroadcastReceiver receiver = new DndReceiver(this);

	public static DndManager init(Context context) {
		if (instance == null)
			instance = new DndManager(context);
		return instance;
	}

	private void registerActions() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.garnelio.dnd_start_state_change");
		filter.addAction("com.garnelio.dnd_end_state_change");
		filter.addAction(android.content.Intent.ACTION_TIME_CHANGED);

		context.registerReceiver(receiver, filter);
	}

	/**
	 * Rebuilding the same actions with request codes 0 and 1 yields PendingIntents that match
	 * those of earlier calls, so the cancels below clear old alarms before any new ones are set.
	 */
	public void scheduleDnd() {
		PendingIntent start = PendingIntent.getBroadcast(context, 0, new Intent(
				"com.garnelio.dnd_start_state_change"),
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		PendingIntent end = PendingIntent.getBroadcast(context, 1, new Intent(
				"com.garnelio.dnd_end_state_change"),
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		alarmManager.cancel(start);
		alarmManager.cancel(end);

		boolean dndEnabled = PhoneSettings.getInstance().getDoNotDisturb();

		if (dndEnabled) {

			// Mode 1 starts DND at once with no time window; any other mode uses the stored start
			// and end times.
			int mode = PrefsHelper.getDndMode(context);
			if (mode == 1) {
				context.sendBroadcast(new Intent(
						"com.garnelio.dnd_start_state_change"));
			} else {

				String startTime = PrefsHelper.getDndStartTime(context);
				String endTime = PrefsHelper.getDndEndTime(context);
				Logger.debug("DNDManager", "start time:" + startTime);
				Logger.debug("DNDManager", "end time:" + endTime);

				Calendar cal = Calendar.getInstance();
				Calendar alarmCal = Calendar.getInstance();

				// Times are read as "HH:mm"; a value with no colon or a non-numeric part throws
				// here.
				alarmCal.set(Calendar.HOUR_OF_DAY,
						Integer.parseInt(startTime.split(":")[0]));
				alarmCal.set(Calendar.MINUTE,
						Integer.parseInt(startTime.split(":")[1]));
				alarmCal.set(Calendar.SECOND, 0);
				alarmCal.set(Calendar.MILLISECOND, 0);
				long triggerAtMillis_start = alarmCal.getTimeInMillis();

				// A start time already past today moves to tomorrow: start "22:00" checked at
				// 23:30 first fires the next day at 22:00, then daily.
				if (alarmCal.getTimeInMillis() < cal.getTimeInMillis()) {
					triggerAtMillis_start += 24 * 60 * 60 * 1000;
				}
				Logger.debug("DNDManager", "triggerAtMillis_start:"
						+ triggerAtMillis_start);
				alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
						triggerAtMillis_start,
						AlarmManager.INTERVAL_DAY, start);

				// alarmCal keeps today's date and its zeroed seconds; end "07:00" checked at 23:30
				// is past, so it also moves to tomorrow.
				alarmCal.set(Calendar.HOUR_OF_DAY,
						Integer.parseInt(endTime.split(":")[0]));
				alarmCal.set(Calendar.MINUTE,
						Integer.parseInt(endTime.split(":")[1]));
				long triggerAtMillis_end = alarmCal.getTimeInMillis();
				if (triggerAtMillis_end < cal.getTimeInMillis()) {
					triggerAtMillis_end += 24 * 60 * 60 * 1000;
				}
				Logger.debug("DNDManager", "triggerAtMillis_end:"
						+ triggerAtMillis_end);
				alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
						triggerAtMillis_end,
						AlarmManager.INTERVAL_DAY, end);
				int accountId = AccountManager.getInstance()
						.getDefaultAccountId(context, -1);
				ForegroundService.refreshNotification(accountId);

			}
		} else {
			// DndReceiver then refreshes the notification, as it also does in mode 1.
			context.sendBroadcast(new Intent(
					"com.garnelio.dnd_end_state_change"));
		}
	}
}
