/*
 * A singleton that owns the app's phone notifications and a draggable floating status window. Its
 * constructor cancels the ongoing call notification, inflates the window with its click and drag
 * listeners, and then refreshes the missed-call notification from call history. Each kind of
 * notification reuses one lazily built Notification.Builder under a fixed id: 10011 for the call,
 * 10012 for messages, 10013 for missed calls and 10014 for others. DragTouchListener writes
 * coordinates into the package-visible fields and calls updateViewPosition. stop cancels all four
 * notifications, removes the window and clears the instance, so the next getInstance builds a new
 * one.
 */
package com.garnelio.phone.manager;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.garnelio.HomeActivity;
import com.garnelio.R;
import com.garnelio.callhistory.db.CallHistoryDao;
import com.garnelio.common.Logger;
import com.garnelio.phone.base.LineStatusManager;
import com.garnelio.phone.ui.CallActivity;

import java.lang.reflect.Field;

public class PhoneService{
	private Notification.Builder callNotificationBuilder;
	private Notification.Builder missCallNotificationBuilder;
	private Notification.Builder messageNotificationBuilder;
	private Notification.Builder otherNotificationBuilder;
	/**
	 * Shared with DragTouchListener, which reads x and y at the start of a drag to judge how far
	 * the window moved.
	 */
	WindowManager.LayoutParams layoutParams;
	private WindowManager windowManager;
	private LinearLayout statusView;
	/**
	 * rawX and rawY hold the finger's screen position, and touchX and touchY its offset inside the
	 * view; DragTouchListener sets all four.
	 */
	float rawX;
	float rawY;
	float touchX;
	float touchY;
	Context context;

	public Handler handler=new Handler();
	/**
	 * Guards addView and removeView, so the window is never added twice or removed when it is not
	 * attached.
	 */
	private boolean viewAttached;
	boolean missCallShown=false;
	private static PhoneService instance;
	private NotificationManager notificationManager;

	private PhoneService(Context context) {
		Logger.log(PhoneService.class.getSimpleName(), "init");
		this.context=context;
		windowManager=(WindowManager) this.context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		notificationManager=(NotificationManager)this.context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(10011);
		// The instance is assigned before initView and the missed-call refresh, so a getInstance
		// call made during them returns this object rather than building another.
		instance=this;
		initView();
		updateMissCallNotification();
	}

	public static PhoneService getInstance(Context ctx) {
		if (instance == null)
			instance = new PhoneService(ctx);
		return instance;
	}

	public static boolean isRunning() {
		return instance != null;
	}
	
	/**
	 * Throws before the first construction and again after stop has cleared the instance.
	 */
	public static PhoneService getRunning() {
		if(! isRunning()) 
			throw new RuntimeException("PhoneService not instantiated yet");
		return instance;
	}
	
	/**
	 * Starts the foreground service and always builds a fresh instance, replacing any existing
	 * one.
	 */
	public static void start(Context context) {
		ForegroundService.start(context);
		instance = new PhoneService(context);
	}

	private void initView(){
		int statusbarheight=getStatusBarHeight();
		statusView= (LinearLayout) ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.statusbar_notification, null);
		statusView.setOnClickListener(new CallNotificationClickListener(this));
		statusView.setOnTouchListener(new DragTouchListener(this,statusbarheight));

		layoutParams = new WindowManager.LayoutParams();
		layoutParams.type = WindowManager.LayoutParams.TYPE_PRIORITY_PHONE;
		// The window never takes focus, and touches outside it pass to the windows behind. It is
		// placed at a fixed 100 by 100 pixels from the top-left corner.
		layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		layoutParams.format = PixelFormat.TRANSLUCENT;
		layoutParams.width = 100;
		layoutParams.height = 100;
		layoutParams.x = 0;
		layoutParams.y = 0;
		layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
	}

	/**
	 * The window goes where the finger is, minus the finger's offset inside it: a raw position of
	 * (300, 500) with an offset of (20, 30) puts the window at (280, 470). Layout errors are
	 * swallowed, for example when the window is not attached.
	 */
	final void updateViewPosition(){
		layoutParams.x= (int) (rawX-touchX);
		layoutParams.y= (int) (rawY-touchY);
		try {
			windowManager.updateViewLayout(statusView, layoutParams);
		} catch (Exception e) {}
	}

	/**
	 * Reads the status bar height id from the platform's internal dimen class by reflection. Any
	 * failure returns 0, so drags are then not offset.
	 */
	private int getStatusBarHeight() {
		try {
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(obj).toString());
			return this.context.getResources().getDimensionPixelSize(x);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * The builder is created once, with a tap that opens HomeActivity carrying the readMisscall
	 * extra. Each call refreshes the title, time and count text. A silent call clears the
	 * defaults, so the update makes no sound, vibration or light.
	 */
	public void showMissCallNotification(int unreadCount,boolean silent) {
		Logger.log("showMisscallUnreadNotification-unreadCount " + unreadCount);
		if(missCallNotificationBuilder==null) {
			missCallNotificationBuilder = new Notification.Builder(context.getApplicationContext());

			Intent intent = new Intent(context, HomeActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("readMisscall", true);
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
					intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

			missCallNotificationBuilder.setContentIntent(pendingIntent)
					.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.gsphone_logo))
					.setSmallIcon(R.drawable.miss_call).setDefaults(Notification.DEFAULT_ALL)
					.setAutoCancel(true);
		}
		missCallNotificationBuilder.setContentTitle(context.getString(R.string.unread_misscall_status));
		missCallNotificationBuilder.setWhen(System.currentTimeMillis());
		if (silent) {
			missCallNotificationBuilder.setDefaults(0);
		} else {
			missCallNotificationBuilder.setDefaults(Notification.DEFAULT_ALL);
		}
		missCallNotificationBuilder.setContentText(context.getString(R.string.unread_misscall_status_detail, unreadCount));

		Notification notification = missCallNotificationBuilder.getNotification();
		notificationManager.notify(10013, notification);
		missCallShown = true;

	}
	/**
	 * The ongoing call notification is alerted only once, so later text updates under id 10011
	 * replace the text without alerting again. Tapping it opens CallActivity.
	 */
	public void showCallNotification(String callInfostatus) {
		if(callNotificationBuilder==null) {
			callNotificationBuilder = new Notification.Builder(context.getApplicationContext());

			Intent intent = new Intent(context, CallActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
					intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

			callNotificationBuilder.setContentIntent(pendingIntent)
					.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.gsphone_logo))
					.setSmallIcon(R.drawable.trac_talking_icon).setOnlyAlertOnce(true)
					.setOngoing(true);
		}
		callNotificationBuilder.setContentTitle(context.getString(R.string.call_status));
		callNotificationBuilder.setWhen(System.currentTimeMillis());
		callNotificationBuilder.setContentText(callInfostatus);
		Notification notification = callNotificationBuilder.getNotification();
		notificationManager.notify(10011, notification);

	}


	/**
	 * Unlike the missed-call builder, the caller supplies the tap intent and badge number on every
	 * call.
	 */
	public void showMessageNotification(String title, String text, PendingIntent pendingIntent, int number) {
		if(messageNotificationBuilder==null) {
			messageNotificationBuilder = new Notification.Builder(context.getApplicationContext());

			messageNotificationBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.gsphone_logo))
					.setSmallIcon(R.drawable.panel_new_message)
					.setDefaults(Notification.DEFAULT_ALL)
					.setAutoCancel(true);

		}
		messageNotificationBuilder.setWhen(System.currentTimeMillis());
		messageNotificationBuilder.setContentTitle(title);
		messageNotificationBuilder.setContentText(text);
		messageNotificationBuilder.setNumber(number);
		messageNotificationBuilder.setContentIntent(pendingIntent);
		Notification n = messageNotificationBuilder.getNotification();
		notificationManager.notify(10012, n);
		Logger.log("Notification is showing");

	}

	public void refreshMissCallNotification(boolean silent) {

		// A missed-call count of 0 or less cancels the notification; any positive count shows it
		// with that number.
		int unseen = CallHistoryDao.getMissedCallCount(context);
		Logger.log("showMisscallUnreadNotification unreadCount " + unseen);
		if (unseen > 0) {
			showMissCallNotification(unseen,silent);
		}
		else{
			cancelMissCallNotification();
		}
	}

	/**
	 * Works like the message notification but without a badge number, under id 10014.
	 */
	public void showOtherNotification(String title, String text, PendingIntent pendingIntent, int number) {
		if(otherNotificationBuilder==null) {
			otherNotificationBuilder = new Notification.Builder(context.getApplicationContext());

			otherNotificationBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.gsphone_logo))
					.setSmallIcon(R.drawable.ab_messages_normal)
					.setDefaults(Notification.DEFAULT_ALL)
					.setAutoCancel(true);

		}
		otherNotificationBuilder.setWhen(System.currentTimeMillis());
		otherNotificationBuilder.setContentTitle(title);
		otherNotificationBuilder.setContentText(text);
		otherNotificationBuilder.setContentIntent(pendingIntent);
		Notification n = otherNotificationBuilder.getNotification();
		notificationManager.notify(10014, n);

	}
	public void updateMissCallNotification(){
		refreshMissCallNotification(false);
	}


	/**
	 * Stops the foreground service, cancels all four notification ids, removes the window and
	 * drops the instance.
	 */
	public void stop(Context ctx) {
		ForegroundService.stop(ctx);
		notificationManager.cancel(10011);
		notificationManager.cancel(10012);
		notificationManager.cancel(10013);
		notificationManager.cancel(10014);
		hideView();
		instance = null;
	}

	public void cancelMessageNotification(){
		notificationManager.cancel(10012);
	}
	public void cancelOtherNotification(){
		notificationManager.cancel(10014);
	}
	public void cancelMissCallNotification(){
		notificationManager.cancel(10013);
		missCallShown=false;
	}
	public void cancelCallNotification(){
		notificationManager.cancel(10011);
	}

	
	public void hideView(){
		if(viewAttached){
			windowManager.removeView(statusView);
			viewAttached=false;
		}
	}

	public void showView(){
		// The window appears only while at least one line is busy, it is not already attached, and
		// CallState has not disabled the floating view.
		if(LineStatusManager.getInstance().countBusyLines()>0 && !viewAttached && ! CallState.floatingViewDisabled){
			windowManager.addView(statusView, layoutParams);
			viewAttached = true;
		}
	}
}
