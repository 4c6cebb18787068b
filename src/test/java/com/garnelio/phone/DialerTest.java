/*
 * Drives the home screen's keypad by sending touch events to its key views. It checks the typed
 * address text, the match list and the dial_full signals that result. Each test sets up its own
 * state before building HomeActivity, using PhoneTestSupport.start, PhoneSettings, the call
 * history and the contacts; the first test skips start to get a fresh app with no account. This is
 * why there is no @Before. tearDown resets the support state after every test.
 */
package com.garnelio.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.CallLog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garnelio.HomeActivity;
import com.garnelio.R;
import com.garnelio.callhistory.db.CallHistoryDao;
import com.garnelio.callhistory.model.CallHistoryRecord;
import com.garnelio.common.CommonUtils;
import com.garnelio.settings.PhoneSettings;
import com.garnelio.testutil.ContactsTestSupport;
import com.garnelio.testutil.HostProviders;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.TimeUnit;

/** On the home screen's keypad: typing with no account, the match list, a full dial-plan match dialing by itself, `#` as the dial key with the prefix, `#` redial. */
@RunWith(RobolectricTestRunner.class)
public class DialerTest {
	/**
	 * Set by each test, either to the plain Robolectric application or to the one
	 * PhoneTestSupport.start returns.
	 */
	private Application app;

	@After
	public void tearDown() throws Exception {
		PhoneTestSupport.reset();
	}

	/**
	 * Saves an outgoing call for account 0 dated now. Calls saved one after another get dates in
	 * that order, so the redial test expects the number saved last.
	 */
	private void outgoingCall(String number) {
		CallHistoryRecord r = new CallHistoryRecord();
		r.setAccountIndex(0);
		r.setNumber(number);
		r.setCallType(CallLog.Calls.OUTGOING_TYPE);
		r.setDisplayName(number);
		r.setDate(System.currentTimeMillis());
		r.setDuration(12);
		r.setMediaType(1);
		r.setRead(true);
		CallHistoryDao.saveCall(app, r);
	}

	private HomeActivity home() {
		// After setup, idling the main looper for 100 ms lets the screen's posted startup work run
		// before any key is tapped.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent(app, HomeActivity.class)).setup().get();
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		return home;
	}

	/**
	 * Taps each key id in order.
	 */
	private static void tap(HomeActivity home, int... digits) {
		for (int id : digits) {
			// CommonUtils' last click time is reset before every key, because the taps follow each
			// other with no delay.
			CommonUtils.resetLastClickTime();
			View key = home.findViewById(id);
			long t = SystemClock.uptimeMillis();
			// A down and an up 50 ms apart at the key's own origin make up one press.
			key.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
			key.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 0, 0, 0));
		}
	}

	/**
	 * Joins the "contacts_number" value of every adapter item with single spaces. An empty adapter
	 * gives "".
	 */
	private static String numbers(ListAdapter adapter) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < adapter.getCount(); i++) {
			sb.append(((Map<?, ?>) adapter.getItem(i)).get("contacts_number")).append(' ');
		}
		return sb.toString().trim();
	}

	@Test
	public void keypadWithNoAccountTypesAndOffersTheDial() throws Exception {
		// a fresh start: no account yet
		app = RuntimeEnvironment.getApplication();
		HostProviders.register();
		HomeActivity home = home();
		tap(home, R.id.Digit2, R.id.Digit0, R.id.Digit0, R.id.Digit1);
		assertEquals("2001", ((TextView) home.findViewById(R.id.Adress)).getText().toString());
		// With digits typed, the left and dial layouts are shown and the contacts layout is
		// hidden.
		assertEquals(View.VISIBLE, home.findViewById(R.id.left_layout).getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.dial_layout).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.contacts_layout).getVisibility());
	}

	@Test
	public void typedDigitsShowMatchesFromHistoryAndContacts() throws Exception {
		app = PhoneTestSupport.start();
		outgoingCall("2001");
		ContactsTestSupport.addContact(app, "Anna", "Berg", false, "2002");
		ContactsTestSupport.addContact(app, "Carl", "Dahl", false, "5550");
		HomeActivity home = home();
		final ListView list = (ListView) home.getFragmentManager().findFragmentByTag("dial").getView().findViewById(R.id.listView);
		// The list starts with three entries: the one history call and the two contacts.
		PhoneTestSupport.waitFor("match data", () -> list.getAdapter().getCount() == 3);

		tap(home, R.id.Digit2, R.id.Digit0, R.id.Digit0);
		assertEquals("200", ((TextView) home.findViewById(R.id.Adress)).getText().toString());
		// "200" keeps 2001 and 2002 and drops 5550.
		PhoneTestSupport.waitFor("filtered", () -> list.getAdapter().getCount() == 2);
		assertEquals("2001 2002", numbers(list.getAdapter()));
		// digits on the keypad dial nothing while the dial plan is off
		assertTrue(PhoneTestSupport.sent("dial_full").isEmpty());
	}

	@Test
	public void fullDialPlanMatchDialsByItself() throws Exception {
		app = PhoneTestSupport.start();
		PhoneSettings.getInstance().setCallerIdBlocked(0, true);
		// Under the plan "{ 2xxx }", the typed 200 dials nothing within 400 ms, and the next
		// digit, making 2005, dials without any dial key.
		PhoneSettings.getInstance().setDialPlan(0, "{ 2xxx }");
		HomeActivity home = home();
		tap(home, R.id.Digit2, R.id.Digit0, R.id.Digit0);
		// Runs 400 ms of main-looper time, so any delayed dial would have been sent before the
		// emptiness check.
		ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
		assertTrue(PhoneTestSupport.sent("dial_full").isEmpty());

		tap(home, R.id.Digit5);
		PhoneTestSupport.waitFor("dial", () -> !PhoneTestSupport.sent("dial_full").isEmpty());
		Object[] dial = PhoneTestSupport.sent("dial_full").get(0);
		assertEquals(0, dial[1]);
		assertEquals("2005", dial[2]);
	}

	@Test
	public void poundDialsWithTheAccountsPrefixWhileTheDialKeyIsOn() throws Exception {
		app = PhoneTestSupport.start();
		PhoneSettings.getInstance().setCallerIdBlocked(0, true);
		// The dial plan is reset, the account's number setting is "0" and the rule is off. The
		// later dial of "02002" is that "0" put in front of the typed 2002.
		PhoneSettings.getInstance().resetDialPlan(0);
		PhoneSettings.getInstance().setNumber(0, "0");
		PhoneSettings.getInstance().setRuleEnabled(0, false);
		HomeActivity home = home();
		// the dial key off: "#" is typed, and the rule refuses it
		tap(home, R.id.Digit2, R.id.Digit0, R.id.Digit0, R.id.Digit2, R.id.DigitSharp);
		assertEquals("2002#", ((TextView) home.findViewById(R.id.Adress)).getText().toString());
		assertEquals(app.getString(R.string.dialplan_notmatch), ShadowToast.getTextOfLatestToast());
		// Erase is clicked before the rule is turned on. The later dial carries 2002 with no '#'.
		home.findViewById(R.id.Erase).performClick();
		ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
		assertTrue(PhoneTestSupport.sent("dial_full").isEmpty());

		PhoneSettings.getInstance().setRuleEnabled(0, true);
		// With the rule on, '#' dials what is typed instead of being added to it.
		tap(home, R.id.DigitSharp);
		PhoneTestSupport.waitFor("dial", () -> !PhoneTestSupport.sent("dial_full").isEmpty());
		assertEquals("02002", PhoneTestSupport.sent("dial_full").get(0)[2]);
	}

	@Test
	public void poundOnEmptyInputRedialsTheLastOutgoingCall() throws Exception {
		app = PhoneTestSupport.start();
		outgoingCall("2003");
		outgoingCall("2007");
		HomeActivity home = home();
		tap(home, R.id.DigitSharp);
		// On empty input, '#' leaves the address empty and redials 2007, the later of the two
		// saved calls.
		assertEquals("", ((TextView) home.findViewById(R.id.Adress)).getText().toString());
		PhoneTestSupport.waitFor("redial", () -> !PhoneTestSupport.sent("dial_full").isEmpty());
		Object[] dial = PhoneTestSupport.sent("dial_full").get(0);
		assertEquals(0, dial[1]);
		assertEquals("2007", dial[2]);
	}
}
