/*
 * Base service with no binding. It applies the saved language before its own creation and asks to
 * be restarted if the system kills it.
 */
package com.garnelio;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.garnelio.common.LocaleHelper;

public class BaseService extends Service {

	public IBinder onBind(Intent intent) {
		return null;
	}

	public void onCreate() {
		LocaleHelper.applyLanguageSetting(this);
		super.onCreate();
	}

	/**
	 * START_STICKY has the system recreate the service after it is killed, with a null intent.
	 */
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}
}
