/*
 * Covers the app's start and its home screen under Robolectric. PhoneTestSupport.start() brings
 * the application up before each test, and reset() clears it afterwards. Tests build HomeActivity
 * through home(), then act on views by ID. They check visibility, selection, the fragments shown,
 * toasts, and the signals PhoneTestSupport records as sent to the phone stack, such as
 * "dial_full", whose element 2 is the dialed number. The splash screen, SoftPhone's buttons and
 * ShutdownReceiver are driven directly.
 */
package com.garnelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.preference.PreferenceFragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnelio.account.AccountManager;
import com.garnelio.connect.NvramJNI;
import com.garnelio.connect.PhoneJNI;
import com.garnelio.phone.PhoneTestSupport;
import com.garnelio.phone.manager.HeadsetPlugReceiver;
import com.garnelio.testutil.SettingsTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;

/** Start and home: boot, splash, tabs, more popup, left account pane, badge, back, SoftPhone, receivers. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
	/**
	 * Application returned by PhoneTestSupport.start(); used by home() and by the checks on
	 * packages, receivers and strings.
	 */
	private Application app;

	@Before
	public void setUp() {
		app = PhoneTestSupport.start();
	}

	@After
	public void tearDown() throws Exception {
		PhoneTestSupport.reset();
	}

	private HomeActivity home() {
		// setup() runs create, start and resume before the looper is idled.
		ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class, new Intent(app, HomeActivity.class)).setup();
		// one frame passes, so the screen is laid out
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		return c.get();
	}

	/**
	 * True only for VISIBLE; both INVISIBLE and GONE count as hidden.
	 */
	private static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/**
	 * Checks that each step of start-up ran: default.cfg was copied into the files directory,
	 * nvram holds the factory value, the default uncaught-exception handler is the analytics
	 * reporter, and a TimeSetReceiver is registered.
	 */
	@Test
	public void bootRunsToItsEnd() {
		assertTrue(app instanceof PhoneApplication);
		assertTrue(new File(app.getFilesDir(), "default.cfg").exists());
		// QoS for audio: only the factory settings (assets/default.cfg) put it there
		assertEquals("46", NvramJNI.nvramGet("1559"));
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof com.google.android.gms.analytics.ExceptionReporter);
		boolean timeReceiver = false;
		// ORs over every receiver matching a time change, so the check passes wherever
		// TimeSetReceiver sits in the list.
		for (android.content.BroadcastReceiver r : Shadows.shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_TIME_CHANGED))) {
			timeReceiver |= r instanceof TimeSetReceiver;
		}
		assertTrue(timeReceiver);
	}

	@Test
	public void splashOpensHomeOnTheKeypadTab() {
		Activity splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// Two seconds of idling let the splash's delayed start of the next screen run; its intent
		// must name HomeActivity and carry no linebusy flag.
		ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
		Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		assertFalse(next.getBooleanExtra("linebusy", false));

		HomeActivity home = home();
		// All five tabs are shown, and home opens on the keypad: its label is selected and the
		// dialer fragment is visible. Tapping the message tab moves both the selection and the
		// visible fragment.
		for (int id : new int[]{R.id.contacts_layout, R.id.conference_layout, R.id.keyboard_layout, R.id.message_layout, R.id.settings_layout}) {
			assertTrue(shown(home, id));
		}
		assertTrue(home.findViewById(R.id.keyboard_text).isSelected());
		assertTrue(home.dialerFragment.isVisible());
		home.findViewById(R.id.message_layout).performClick();
		assertTrue(home.findViewById(R.id.message_text).isSelected());
		assertFalse(home.dialerFragment.isVisible());
		assertTrue(home.getFragmentManager().findFragmentByTag("message").isVisible());
	}

	@Test
	public void digitsTurnTheTabBarIntoMoreAndDial() {
		HomeActivity home = home();
		// Typed digits swap the tab bar for the left (more) and dial buttons; an empty input
		// brings the tabs back and hides dial.
		home.updateInput("2001", true);
		assertTrue(shown(home, R.id.left_layout));
		assertTrue(shown(home, R.id.dial_layout));
		assertFalse(shown(home, R.id.contacts_layout));
		home.updateInput("", true);
		assertTrue(shown(home, R.id.contacts_layout));
		assertFalse(shown(home, R.id.dial_layout));
	}

	@Test
	public void morePopupAudioCallDialsTheTypedNumber() {
		HomeActivity home = home();
		TextView address = (TextView) home.findViewById(R.id.Adress);
		// With "2001" in the address field, the popup's audio call must close the popup and send
		// dial_full carrying that number.
		address.setText("2001");
		home.findViewById(R.id.left_btn_layout).performClick();
		assertTrue(home.morePopup.isShowing());
		home.morePopup.getContentView().findViewById(R.id.audio_call).performClick();
		assertFalse(home.morePopup.isShowing());
		Object[] dial = PhoneTestSupport.sent("dial_full").get(0);
		assertEquals("2001", dial[2]);
	}

	@Test
	public void leftPaneListsAccountsAndTapMakesDefault() {
		// A second configured account in slot 1, so the pane holds two rows.
		com.garnelio.account.Account second = new com.garnelio.account.Account(1, "Home");
		second.setScaEnabled(true);
		second.setSipServer("127.0.0.1");
		second.setUserId("1002");
		AccountManager.getInstance().saveAccount(1, second);
		HomeActivity home = home();
		LinearLayout pane = (LinearLayout) home.findViewById(R.id.left_account_linearlayout_container);
		assertEquals(2, pane.getChildCount());
		View homeRow = pane.getChildAt(1);
		assertEquals("Home", ((TextView) homeRow.findViewById(R.id.left_account_item_textview_title)).getText().toString());
		// a new account answers no call by itself, so no auto-answer icon
		assertEquals(View.GONE, homeRow.findViewById(R.id.account_auto_anw).getVisibility());
		homeRow.performClick();
		assertEquals(1, AccountManager.getInstance().getDefaultAccountId(home, -1));
		// The row is looked up again in the container instead of reusing homeRow, so the check
		// reads whatever row the pane shows after the tap.
		assertTrue(((LinearLayout) home.findViewById(R.id.left_account_linearlayout_container)).getChildAt(1)
				.findViewById(R.id.accountbglayout).isSelected());

		// The menu key opens the left pane, and back closes it again.
		home.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertTrue(home.isPaneOpen());
		home.onBackPressed();
		assertFalse(home.isPaneOpen());
	}

	/** Opens the settings tab and taps one of its rows. */
	private static void tapSetting(HomeActivity home, String key) {
		// Idling lets the settings fragment be added before it is looked up by its "settings" tag.
		home.findViewById(R.id.settings_layout).performClick();
		ShadowLooper.idleMainLooper();
		SettingsTestSupport.tap((PreferenceFragment) home.getFragmentManager().findFragmentByTag("settings"), key);
	}

	/**
	 * A far-end message raises the badge to 1. After a default-colour swatch is picked in
	 * settings, a second message must still raise it to 2, so the count survives the colour
	 * change.
	 */
	@Test
	public void unreadBadgeCountsAlsoAfterAColourChange() throws Exception {
		final HomeActivity home = home();
		final TextView badge = (TextView) home.findViewById(R.id.message_layout).findViewById(R.id.unread_tag);
		PhoneJNI.instance().farEnd("msg", 0, "1002", "hello");
		PhoneTestSupport.waitFor("badge", () -> badge.getVisibility() == View.VISIBLE && "1".equals(badge.getText().toString()));

		// settings, colours, default colour: a swatch of the picker
		tapSetting(home, "color_settings");
		SettingsTestSupport.tap((PreferenceFragment) home.getFragmentManager().findFragmentByTag("other"), "default_color");
		((LinearLayout) Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getChildAt(2).performClick();
		PhoneJNI.instance().farEnd("msg", 0, "1002", "again");
		PhoneTestSupport.waitFor("badge after the colour change", () -> "2".equals(badge.getText().toString()));
	}

	@Test
	public void backTwiceToExit() {
		// The first finish() only shows the exit toast, and the second moves the task to the back;
		// neither one finishes the activity.
		HomeActivity home = home();
		// back on the home screen ends in finish(), which the platform calls after the fragments pass
		home.finish();
		assertEquals(app.getString(R.string.exit_toast), ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());
		home.finish();
		assertTrue(Shadows.shadowOf(home).isTaskMovedToBack());
		assertFalse(home.isFinishing());
	}

	@Test
	public void settingsExitClosesHome() throws Exception {
		HomeActivity home = home();
		// Confirming the settings exit row must finish HomeActivity.
		tapSetting(home, "exit");
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		PhoneTestSupport.waitFor("home closed", home::isFinishing);
	}

	@Test
	public void softPhoneButtonsReachTheStack() throws Exception {
		// the host starts the test screen by its name
		assertTrue(app.getPackageManager().getActivityInfo(new ComponentName(app, SoftPhone.class), 0).exported);
		// The buttons are the children of the first view in the content area. Child 3 must send
		// dial_full with "8160919", and child 4 must send exactly one restart_service.
		Activity soft = Robolectric.buildActivity(SoftPhone.class).setup().get();
		LinearLayout buttons = (LinearLayout) ((android.view.ViewGroup) soft.findViewById(android.R.id.content)).getChildAt(0);
		buttons.getChildAt(3).performClick();
		assertEquals("8160919", PhoneTestSupport.sent("dial_full").get(0)[2]);
		buttons.getChildAt(4).performClick();
		assertEquals(1, PhoneTestSupport.sent("restart_service").size());
	}

	@Test
	public void shutdownTurnsTheReceiversOffWhenAutoStartIsOff() {
		// A disabled BootReceiver is how auto start reads as off; after the shutdown broadcast,
		// HeadsetPlugReceiver must be disabled too.
		app.getPackageManager().setComponentEnabledSetting(new ComponentName(app, BootReceiver.class),
				PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
		new ShutdownReceiver().onReceive(app, new Intent(Intent.ACTION_SHUTDOWN));
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app.getPackageManager()
				.getComponentEnabledSetting(new ComponentName(app, HeadsetPlugReceiver.class)));
	}
}
