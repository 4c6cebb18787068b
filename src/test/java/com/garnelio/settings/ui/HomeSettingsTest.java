/*
 * Tests the theme, language, About and Debug screens opened from HomeActivity's settings tab.
 * Theme and language choices store their value and start an activity with a changetheme or
 * changelanguage extra, so the test takes a fresh Home after the first. The Debug screen's bug
 * reporting switch goes through a confirm dialog. The SIP log retention screen stores its choice
 * in NvramJNI and shows it as the row's summary.
 */
package com.garnelio.settings.ui;

import static com.garnelio.testutil.SettingsTestSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.AdapterView;
import android.widget.TextView;

import com.garnelio.HomeActivity;
import com.garnelio.PhoneApplication;
import com.garnelio.R;
import com.garnelio.common.PrefsHelper;
import com.garnelio.settings.theme.ThemeSettings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

/** From the app's start (PhoneApplication, HomeActivity's settings tab): theme, language, about, debug. */
@RunWith(RobolectricTestRunner.class)
public class HomeSettingsTest {
	@After
	public void tearDown() throws Exception {
		reset();
	}

	@Test
	public void themeAndLanguageRestartTheApp() {
		HomeActivity home = home();
		// a colour picked in the colour settings gives way to the new theme's
		PrefsHelper.putInt(home, "default_color", 0xFF123456);
		ChangeThemeFragment theme = open(home, settings(home), "change_theme", ChangeThemeFragment.class);
		AdapterView<?> grid = (AdapterView<?>) theme.getView().findViewById(R.id.theme_gridview);
		// Picking grid item 1 stores app_theme 1 and replaces the stored default colour.
		grid.performItemClick(null, 1, 1);
		assertEquals(1, PrefsHelper.getDefaultInt(home, "app_theme", 0));
		assertNotEquals(0xFF123456, ThemeSettings.getStoredDefaultColor(home));
		Intent restart = Shadows.shadowOf(home).getNextStartedActivity();
		assertTrue(restart.getBooleanExtra("changetheme", false));

		// A new Home is taken after the restart intent before the language screen is opened.
		home = home();
		ChooseLanguageFragment language = open(home, settings(home), "choose_language", ChooseLanguageFragment.class);
		AdapterView<?> list = (AdapterView<?>) language.getView().findViewById(android.R.id.list);
		// Picking position 2 stores "fr" as language_value.
		list.performItemClick(null, 2, 2);
		assertEquals("fr", PrefsHelper.getDefaultString(home, "language_value", null));
		assertTrue(Shadows.shadowOf(home).getNextStartedActivity().getBooleanExtra("changelanguage", false));
	}

	@Test
	public void aboutAndDebug() throws Exception {
		HomeActivity home = home();
		AbountVersionFragment about = open(home, settings(home), "about", AbountVersionFragment.class);
		// About shows "1.0" as the version text.
		assertEquals("1.0", ((TextView) about.getView().findViewById(R.id.version_view)).getText().toString());
		back(home);

		DebugFragment debug = open(home, settings(home), "debug", DebugFragment.class);
		PhoneApplication app = (PhoneApplication) home.getApplication();
		// Reporting is turned off and the switch unchecked first, so the tap asks to turn
		// reporting on; confirming sets both the switch and the tracker.
		app.disableExceptionReporting();
		com.garnelio.settings.preference.AppSwitchPreference reportBugs =
				(com.garnelio.settings.preference.AppSwitchPreference) debug.findPreference("report_bugs");
		reportBugs.setChecked(false);
		tap(debug, "report_bugs");
		android.app.AlertDialog ask = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
		ask.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(reportBugs.isChecked());
		assertTrue(app.getTracker(com.garnelio.TrackerType.APP_TRACKER).isExceptionReportingEnabled());

		// SIP log retention: each period reads with its number once, on its row and as the summary
		assertEquals("1 week", debug.findPreference("sip_log_save_period").getSummary());
		SiplogPeriodFragment period = open(home, debug, "sip_log_save_period", SiplogPeriodFragment.class);
		String[] rows = new String[4];
		// Reads the titles of mode0 to mode3 in order.
		for (int i = 0; i < 4; i++) {
			rows[i] = period.findPreference("mode" + i).getTitle().toString();
		}
		assertEquals(Arrays.asList("1 day", "3 days", "1 week", "1 month"), Arrays.asList(rows));
		// Picking mode0 ("1 day") and leaving stores "1" under sip_log_retention_period and
		// updates the summary.
		tap(period, "mode0");
		back(home);
		assertEquals("1", com.garnelio.connect.NvramJNI.nvramGet("sip_log_retention_period"));
		assertEquals("1 day", debug.findPreference("sip_log_save_period").getSummary());
	}
}
