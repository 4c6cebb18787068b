package com.garnelio.settings.ui;

import static org.junit.Assert.*;

import android.app.Fragment;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.TextView;

import com.garnelio.HomeActivity;
import com.garnelio.PhoneApplication;
import com.garnelio.R;
import com.garnelio.common.PrefsHelper;
import com.garnelio.testutil.HostProviders;
import com.garnelio.testutil.SettingsTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Issue 9 from the app's start (PhoneApplication, HomeActivity's settings tab): theme, language, about, debug. */
@RunWith(RobolectricTestRunner.class)
public class HomeSettingsTest {
	private HomeActivity home;
	private NewSettingsFragment settings;

	@Before
	public void setUp() {
		HostProviders.register();
		com.garnelio.common.CommonUtils.resetLastClickTime();
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.settings_layout).performClick();
		ShadowLooper.idleMainLooper();
		settings = (NewSettingsFragment) home.getFragmentManager().findFragmentByTag("settings");
		assertFalse(settings.isHidden());
	}

	/** Taps a row of the settings home; its android:fragment link opens the screen as "other". */
	private Fragment openFromHome(String key) {
		com.garnelio.common.CommonUtils.resetLastClickTime();
		SettingsTestSupport.tap(settings, key);
		return home.getFragmentManager().findFragmentByTag("other");
	}

	@Test
	public void themeAndLanguageRestartTheApp() {
		ChangeThemeFragment theme = (ChangeThemeFragment) openFromHome("change_theme");
		AdapterView<?> grid = (AdapterView<?>) theme.getView().findViewById(R.id.theme_gridview);
		grid.performItemClick(null, 1, 1);
		assertEquals(1, PrefsHelper.getDefaultInt(home, "app_theme", 0));
		Intent restart = Shadows.shadowOf(home).getNextStartedActivity();
		assertTrue(restart.getBooleanExtra("changetheme", false));

		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.settings_layout).performClick();
		settings = (NewSettingsFragment) home.getFragmentManager().findFragmentByTag("settings");
		ChooseLanguageFragment language = (ChooseLanguageFragment) openFromHome("choose_language");
		AdapterView<?> list = (AdapterView<?>) language.getView().findViewById(android.R.id.list);
		list.performItemClick(null, 2, 2);
		assertEquals("fr", PrefsHelper.getDefaultString(home, "language_value", null));
		assertTrue(Shadows.shadowOf(home).getNextStartedActivity().getBooleanExtra("changelanguage", false));
	}

	@Test
	public void aboutAndDebug() throws Exception {
		AbountVersionFragment about = (AbountVersionFragment) openFromHome("about");
		assertEquals("1.0", ((TextView) about.getView().findViewById(R.id.version_view)).getText().toString());
		home.onBackPressed();
		ShadowLooper.idleMainLooper();

		DebugFragment debug = (DebugFragment) openFromHome("debug");
		PhoneApplication app = (PhoneApplication) home.getApplication();
		app.disableExceptionReporting();
		com.garnelio.settings.preference.AppSwitchPreference reportBugs =
				(com.garnelio.settings.preference.AppSwitchPreference) debug.findPreference("report_bugs");
		reportBugs.setChecked(false);
		SettingsTestSupport.tap(debug, "report_bugs");
		android.app.AlertDialog ask = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
		ask.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(reportBugs.isChecked());
		assertTrue(app.getTracker(com.garnelio.TrackerType.APP_TRACKER).isExceptionReportingEnabled());
	}
}
