/*
 * Foreground service whose one ongoing notification shows the default account's registration
 * status and switches icon and id with the quiet-hours state. A static instance, set in onCreate
 * and cleared in onDestroy, lets the static methods reach the running service; each entry point
 * tests it before calling showNotification. Refreshes only post when the always-show preference is
 * on, while setForeground shows or removes the notification without checking it.
 */
package com.garnelio.phone.manager;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;

import com.garnelio.BaseService;
import com.garnelio.R;
import com.garnelio.WelcomeActivity;
import com.garnelio.account.Account;
import com.garnelio.account.AccountManager;
import com.garnelio.common.LocaleHelper;
import com.garnelio.common.PrefsHelper;
import com.garnelio.settings.PhoneSettings;

public class ForegroundService extends BaseService {

	/**
	 * Null whenever the service is not running; showNotification uses it without a check, so its
	 * callers must test it first.
	 */
	private static ForegroundService instance = null;
	private NotificationManager notificationManager;

	/**
	 * Does nothing while the service is not running or the always-show preference is off.
	 */
	public static void refreshNotification(int accountId) {
		if (instance != null
				&& PrefsHelper.getNotificationAlways(instance)) {

			showNotification(accountId);
		}
	}

	/**
	 * For the default account, the language setting is applied first, so the status strings built
	 * in showNotification use it.
	 */
	public static void refreshAccountState(int accountId, boolean isDefault) {
		if (isDefault && instance != null) {
			LocaleHelper.applyLanguageSetting(instance);
		}
		refreshNotification(accountId);
	}

	public static void start(Context context) {
		context.startService(new Intent(context, ForegroundService.class));
	}

	/**
	 * Passing true to stopForeground also removes the notification; showing it here ignores the
	 * always-show preference.
	 */
	public static void setForeground(Context context, boolean isForeground) {
		if (instance != null) {
			int id = AccountManager.getInstance().getDefaultAccountId(instance,
					-1);
			if (isForeground) {
				showNotification(id);
			} else {
				instance.stopForeground(true);
			}
		}
	}

	private static void showNotification(int accountId) {
		int id = 0;
		Intent initAppIntent = new Intent();
		ComponentName compName = new ComponentName(
				instance.getPackageName(), WelcomeActivity.class.getName());

		initAppIntent.setComponent(compName);
		initAppIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		initAppIntent.setAction(Intent.ACTION_MAIN);
		initAppIntent.addCategory(Intent.CATEGORY_LAUNCHER);

		// Request code 1 and no update or cancel flag mean a later call reuses the same pending
		// intent rather than creating a new one.
		PendingIntent intent = PendingIntent.getActivity(instance, 1,
				initAppIntent, PendingIntent.FLAG_IMMUTABLE);

		// An unknown accountId yields the no-active-account text instead of a registration status.
		Account account = AccountManager.getInstance().getAccount(accountId);
		String accountStatusText;
		if (account != null) {
			// isBargeinEnabled holds the stack's registration state (AccountConstants.createAccount
			// sets it from the "Registered" status).
			if (account.isBargeinEnabled()) {
				accountStatusText = instance.getString(
						R.string.register_state_success, account.getName());
			} else
				accountStatusText = instance.getString(
						R.string.register_state_fail, account.getName());
		} else {
			accountStatusText = instance.getString(R.string.no_active_account);
		}

		// Quiet hours are read fresh on each call, so a refresh after a DND start or end broadcast
		// picks the matching icon and id.
		boolean isDnd = PhoneSettings.getInstance()
				.isInQuietHours(instance);

		Notification.Builder builder = new Notification.Builder(
				instance.getApplicationContext()).setContentIntent(intent)
				.setWhen(System.currentTimeMillis()).setOnlyAlertOnce(true)
				.setOngoing(true).setContentTitle(instance
				.getString(R.string.app_name));

		builder.setContentText(accountStatusText);
		// DND and normal state use separate notification ids; the other one is cancelled
		if (isDnd) {
			builder.setLargeIcon(BitmapFactory.decodeResource(instance.getResources(), R.drawable.gsphone_logo));
			builder.setSmallIcon(R.drawable.panel_dnd);
			instance.notificationManager.cancel(
					10010);
			id = 100150;
		} else {
			builder.setSmallIcon(R.drawable.gsphone_logo);
			instance.notificationManager.cancel(
					100150);
			id = 10010;
		}

		Notification notification = builder.getNotification();
		// startForeground failures are caught and printed, so a refresh never throws to its
		// caller.
		try {
			instance.startForeground(id, notification);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static void stop(Context context) {
		context.stopService(new Intent(context, ForegroundService.class));
	}

	@Override
	public void onCreate() {
		com.garnelio.common.Logger.debug("ForegroundService", "onCreate");
		super.onCreate();

		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// instance is set before refreshNotification because that method does nothing while
		// instance is null.
		instance = this;
		int accountId = AccountManager.getInstance().getDefaultAccountId(this,
				-1);
		refreshNotification(accountId);
	}

	@Override
	public void onDestroy() {
		com.garnelio.common.Logger.debug("ForegroundService", "onDestroy");
		stopForeground(true);
		// Clearing instance makes later static refreshes do nothing until the service is created
		// again.
		instance = null;
		super.onDestroy();
	}

}
