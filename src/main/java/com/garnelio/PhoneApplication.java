/*
 * Sets up the app once per process. The static block loads two native libraries before any
 * instance exists. onCreate applies the language setting and fills default preferences. It then
 * installs a Google Analytics ExceptionReporter as the default crash handler, syncs reporting with
 * the user's preference, and copies default.cfg from the assets on first run. Next it starts the
 * native layer, services and singletons in a fixed order. It ends by scheduling call-forward time
 * rules for account indices 0 to 5 and registering TimeSetReceiver to redo that when the clock
 * changes.
 */
package com.garnelio;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;

import com.google.android.gms.analytics.ExceptionReporter;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.garnelio.account.AccountManager;
import com.garnelio.blf.BLFManager;
import com.garnelio.common.DeviceIds;
import com.garnelio.common.LocaleHelper;
import com.garnelio.common.Logger;
import com.garnelio.common.NetworkStatusHelper;
import com.garnelio.common.PrefsHelper;
import com.garnelio.connect.NvramJNI;
import com.garnelio.connect.PhoneJNI;
import com.garnelio.device.UpdateHelper;
import com.garnelio.ldap.LdapManager;
import com.garnelio.message.MessageService;
import com.garnelio.phone.audio.LineStatusBinder;
import com.garnelio.phone.audio.PhoneAudioManager;
import com.garnelio.phone.base.DialPlan;
import com.garnelio.phone.manager.BandwidthMonitor;
import com.garnelio.phone.manager.CallState;
import com.garnelio.phone.manager.DndManager;
import com.garnelio.phone.manager.ExitManager;
import com.garnelio.phone.manager.HeadsetPlugReceiver;
import com.garnelio.phone.manager.PhoneService;
import com.garnelio.settings.CallForward;
import com.garnelio.settings.PhoneSettings;
import com.garnelio.settings.provision.ConfigStore;
import com.garnelio.settings.provision.ProvisionLoader;
import com.garnelio.settings.ui.DebugFragment;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashMap;

public class PhoneApplication extends Application {
	/**
	 * Filled at the end of onCreate; as a soft reference the garbage collector may clear it, so
	 * get() can return null.
	 */
	private static SoftReference<Drawable> ringingDrawable;
	
	static {
		// Runs at class initialisation, before onCreate; a missing library throws
		// UnsatisfiedLinkError.
		System.loadLibrary("gsmedia");
		System.loadLibrary("gs_phone");

	}

	private HashMap<TrackerType, Tracker> trackers;
	/**
	 * Starts true, so with the preference on at startup enableExceptionReporting only logs
	 * "already enabled"; with it off, disable runs and flips this to false.
	 */
	private boolean exceptionReportingEnabled;
	private BroadcastReceiver timeSetReceiver;

	public PhoneApplication() {
		trackers = new HashMap<TrackerType, Tracker>();
		exceptionReportingEnabled = true;
		timeSetReceiver = new TimeSetReceiver(this);
	}

	// copy default config file for the first run
	private void copyDefaultConfig() {

		BufferedInputStream bis = null;
		BufferedOutputStream bos = null;

		// Copies only when the file is absent, so an existing copy is never overwritten.
		File defaultConfig = getFileStreamPath("default.cfg");
		if (!defaultConfig.exists()) {

			try {
				bis = new BufferedInputStream(getAssets().open("default.cfg"));
				bos = new BufferedOutputStream(new FileOutputStream(defaultConfig));

				byte[] buf = new byte[1024];
				// read returns -1 at end of stream; each pass writes exactly the bytes just read,
				// e.g. a 2500-byte asset goes out as 1024, 1024 and 452.
				int bis_length = bis.read(buf);
				while (bis_length != -1) {
					bos.write(buf, 0, bis_length);
					bis_length = bis.read(buf);
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Each stream closes in its own try, so one failing close still lets the other
				// close.
				if (bis != null) {
					try {
						bis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				if (bos != null) {
					try {
						bos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	// Clients use this method to get the Tracker instance they need.
	synchronized public Tracker getTracker(TrackerType trackerType) {
		// Builds a tracker only on the first request for a type; later calls return the cached
		// one. APP_TRACKER and ECOMMERCE_TRACKER come from XML configs, GLOBAL_TRACKER from a
		// tracking id string.
		if (!trackers.containsKey(trackerType)) {
			GoogleAnalytics sAnalytics = GoogleAnalytics.getInstance(this);
			Tracker tracker;
			if (trackerType == TrackerType.APP_TRACKER) {
				tracker = sAnalytics.newTracker(R.xml.app_tracker);
			} else if (trackerType == TrackerType.GLOBAL_TRACKER) {
				tracker = sAnalytics.newTracker("UA-XXXXXXXX-X");
			} else {
				tracker = sAnalytics.newTracker(R.xml.ecommerce_tracker);
			}
			 
			trackers.put(trackerType, tracker);
		}
		return trackers.get(trackerType);
	}
	
	public void updateExceptionReporting() {
		if (PrefsHelper.getReportBugs(this)) {
			enableExceptionReporting();
		} else {
			disableExceptionReporting();
		}
	}
	
	public void disableExceptionReporting() {
		Logger.log("PhoneApplication", "disabled exception report");
		// The flag makes repeated calls no-ops; exception reporting, auto activity tracking and
		// advertising-id collection are switched off together.
		if (exceptionReportingEnabled) {
			Tracker tracker = getTracker(TrackerType.APP_TRACKER);
			tracker.enableExceptionReporting(false);
			tracker.enableAutoActivityTracking(false);
			tracker.enableAdvertisingIdCollection(false);
			exceptionReportingEnabled = false;
		} else {
			Logger.log("PhoneApplication", "already disabled exception report");
		}

	}

	public void enableExceptionReporting() {
		Logger.log("PhoneApplication","enabled exception report");
		if (!exceptionReportingEnabled) {
			Tracker tracker = getTracker(TrackerType.APP_TRACKER);
			tracker.enableExceptionReporting(true);
			tracker.enableAutoActivityTracking(true);
			tracker.enableAdvertisingIdCollection(true);
			exceptionReportingEnabled = true;
		} else {
			Logger.log("PhoneApplication","already enabled exception report");
		}		
	}
	
	@Override
	public void onCreate() {
		Logger.log("PhoneApplication","onCreate");
		LocaleHelper.applyLanguageSetting(this);
		super.onCreate();
		CallState.appStarted = true;
		// Initialise preferences
		PrefsHelper.initDefaultSettings(this);
		
		// Set the uncaught exception handle
		Tracker tracker = getTracker(TrackerType.APP_TRACKER);
		// Wraps the previous default handler, so a crash is reported through the app tracker and
		// then still passed on to that handler.
		Thread.UncaughtExceptionHandler myHandler = new ExceptionReporter(
				tracker, 
				Thread.getDefaultUncaughtExceptionHandler(), 
				this);
		
		// Make myHandler the new default uncaught exception handler.
		Thread.setDefaultUncaughtExceptionHandler(myHandler);	
		// Must follow initDefaultSettings, since it reads the report-bugs preference.
		updateExceptionReporting();

		// if there is no config in the data folder,
		// copy the default.cfg to /files/default.cfg
		copyDefaultConfig();

		NvramJNI.init(getPackageName());

		LineStatusBinder.getInstance().init(this);
		// The output gain comes from preferences (default 0) and is set before init, which also
		// receives the device id, version name and SIP log directory.
		PhoneJNI.instance().setOutputGain(PrefsHelper.getAppInt(getApplicationContext(), "output_gain", 0));
		PhoneJNI.instance().init(getPackageName(), DeviceIds.getUniqueId(this), UpdateHelper.getVersionName(this),
				DebugFragment.SIP_LOG_DIR);
		PhoneService.start(this);
		// These getInstance calls discard their results; they only force each singleton to be
		// built now, in this order.
		PhoneAudioManager.getInstance(this);
		AccountManager.registerEventListener(this);
		HeadsetPlugReceiver.register(this);

		BLFManager.getInstance(this).registerPhoneListener();

		BandwidthMonitor.getInstance();

		DialPlan.instance();

		DndManager.init(this);
		ExitManager.init(this);

		PhoneSettings.getInstance();

		MessageService.init(this);

		LdapManager.getInstance(this);

		NetworkStatusHelper.registerNetworkReceiver(this);
	
		ConfigStore.getInstance(this); 
		ProvisionLoader.fetchIfEnabled(this);
				
		// schedule the call forward time rules of every account
		for (int i = 0; i < 6; i++) {
			// Indices 0 to 5 are the six account slots; TimeSetReceiver repeats this exact loop.
			CallForward.getInstance(this, i).scheduleTimeRule();
		}
		
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_TIME_CHANGED);
		registerReceiver(timeSetReceiver, filter);

        // common animations
		ringingDrawable = new SoftReference<Drawable>(getResources().getDrawable(R.anim.ringing));
	}

	
}
