/*
 * Shared base for screens. It sets the saved theme and language before the super call, and listens
 * for locale changes and an app-wide exit broadcast from onCreate until onDestroy. It reports
 * start and stop to Google Analytics only when bug reporting is on. Launching and finishing
 * screens use slide animations.
 */
package com.garnelio;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.garnelio.account.AccountManager;
import com.garnelio.common.LocaleHelper;
import com.garnelio.common.Logger;
import com.garnelio.common.PrefsHelper;
import com.garnelio.phone.manager.ForegroundService;

public abstract class BaseActivity extends Activity {
	private int themeIndex;
	private static int primaryTextColor = android.R.color.primary_text_light;

	/**
	 * Each live BaseActivity has exitReceiver registered for this action, so one call reaches all
	 * of them.
	 */
	public static void sendExitBroadcast(Context context) {
		Intent exitIntent = new Intent("com.garnelio.system_exit");
		context.sendBroadcast(exitIntent);
	}

    public void showKeyboard(EditText editText)
    {
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // Errors are swallowed, so a failed show leaves the keyboard hidden without crashing.
        try {
            imm.showSoftInput(editText, 0);
        } catch (Exception e)
        {

        }
    }

	public void hideKeyboard()
	{
		try {
			InputMethodManager inputManager = (InputMethodManager) getSystemService(
					Context.INPUT_METHOD_SERVICE);
			if ((inputManager != null) && (getCurrentFocus() != null))
				inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 2);
		} catch (Exception e){

		}
	}

	@Override
	public void finish() {
		// The keyboard is hidden while the window still has focus, before the activity ends.
		hideKeyboard();
		super.finish();
		this.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}

	protected void onCreate(Bundle savedInstanceState) {
		themeIndex = PrefsHelper.getDefaultInt(this, "app_theme",
				0);
		// The theme must be set before super.onCreate so that views inflate with it. Index 0, or
		// any value outside 0 to 2, gives the white theme.
		switch (themeIndex) {
		case 0:
			setTheme(R.style.Theme_White);
			break;
		case 1:
			setTheme(R.style.Theme_Black);
			break;
		case 2:
			setTheme(R.style.Theme_Blue);
			break;
		default:
			setTheme(R.style.Theme_White);
			break;
		}

		LocaleHelper.applyLanguageSetting(this);
		IntentFilter localeChange = new IntentFilter(
				Intent.ACTION_LOCALE_CHANGED);
		localeChange.addAction("com.garnelio.system_exit");
		// This pairs with unregisterReceiver in onDestroy. A subclass that skips either super call
		// would leak the receiver or fail to unregister it.
		registerReceiver(exitReceiver, localeChange);
		super.onCreate(savedInstanceState);
		this.overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
		boolean changeLanguage = getIntent().getBooleanExtra("changelanguage",
				false);
		// Set when the activity is relaunched for a language change. The default account id, or -1
		// if there is none, is refreshed.
		if (changeLanguage) {
			Logger.log("BaseActivity", "changelanguage");
			ForegroundService.refreshAccountState(AccountManager.getInstance().getDefaultAccountId(this,
					-1), true);
		}

        ((com.garnelio.PhoneApplication)getApplication()).getTracker(
                TrackerType.APP_TRACKER);
	}

	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(this.exitReceiver);
	}

	protected void onStart() {
		super.onStart();
		LocaleHelper.applyLanguageSetting(this);
		boolean report = PrefsHelper.getReportBugs(this);
		if (report) {
			Logger.log("BaseActivity", "reportActivityStart");
			GoogleAnalytics.getInstance(this).reportActivityStart(this);
			// The flag records what onStart reported, so onStop sends a stop only after a matching
			// start, even if the setting changes in between.
			analyticsStarted = true;
		} else {
			analyticsStarted = false;
		}
	}

	private boolean analyticsStarted;

	protected void onStop() {
		super.onStop();
		if (this.analyticsStarted) {
			Logger.log("BaseActivity", "reportActivityStop");
			GoogleAnalytics.getInstance(this).reportActivityStop(this);
		}
		hideKeyboard();
	}

	public void startActivity(Intent intent) {
		super.startActivity(intent);
		this.overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
	}

	/**
	 * Built when the field is set up, so it already exists when onCreate registers it.
	 */
	private BroadcastReceiver exitReceiver = new LocaleExitReceiver(this);
}
