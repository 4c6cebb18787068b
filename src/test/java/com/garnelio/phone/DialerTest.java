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

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;
import java.util.concurrent.TimeUnit;

/** Job 1 on the home screen's keypad: the match list, a full dial-plan match dialing by itself, `#` redial. */
@RunWith(RobolectricTestRunner.class)
public class DialerTest {
	private Application app;

	@Before
	public void setUp() {
		app = PhoneTestSupport.start();
	}

	@After
	public void tearDown() throws Exception {
		PhoneTestSupport.reset();
	}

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
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent(app, HomeActivity.class)).setup().get();
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		return home;
	}

	private static void tap(HomeActivity home, int... digits) {
		for (int id : digits) {
			CommonUtils.resetLastClickTime();
			View key = home.findViewById(id);
			long t = SystemClock.uptimeMillis();
			key.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
			key.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 0, 0, 0));
		}
	}

	private static String numbers(ListAdapter adapter) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < adapter.getCount(); i++) {
			sb.append(((Map<?, ?>) adapter.getItem(i)).get("contacts_number")).append(' ');
		}
		return sb.toString().trim();
	}

	@Test
	public void typedDigitsShowMatchesFromHistoryAndContacts() throws Exception {
		outgoingCall("2001");
		ContactsTestSupport.addContact(app, "Anna", "Berg", false, "2002");
		ContactsTestSupport.addContact(app, "Carl", "Dahl", false, "5550");
		HomeActivity home = home();
		final ListView list = (ListView) home.getFragmentManager().findFragmentByTag("dial").getView().findViewById(R.id.listView);
		PhoneTestSupport.waitFor("match data", () -> list.getAdapter().getCount() == 3);

		tap(home, R.id.Digit2, R.id.Digit0, R.id.Digit0);
		assertEquals("200", ((TextView) home.findViewById(R.id.Adress)).getText().toString());
		PhoneTestSupport.waitFor("filtered", () -> list.getAdapter().getCount() == 2);
		assertEquals("2001 2002", numbers(list.getAdapter()));
		// digits on the keypad dial nothing while the dial plan is off
		assertTrue(PhoneTestSupport.sent("dial_full").isEmpty());
	}

	@Test
	public void fullDialPlanMatchDialsByItself() throws Exception {
		PhoneSettings.getInstance().setCallerIdBlocked(0, true);
		PhoneSettings.getInstance().setDialPlan(0, "{ 2xxx }");
		HomeActivity home = home();
		tap(home, R.id.Digit2, R.id.Digit0, R.id.Digit0);
		ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
		assertTrue(PhoneTestSupport.sent("dial_full").isEmpty());

		tap(home, R.id.Digit5);
		PhoneTestSupport.waitFor("dial", () -> !PhoneTestSupport.sent("dial_full").isEmpty());
		Object[] dial = PhoneTestSupport.sent("dial_full").get(0);
		assertEquals(0, dial[1]);
		assertEquals("2005", dial[2]);
	}

	@Test
	public void poundOnEmptyInputRedialsTheLastOutgoingCall() throws Exception {
		outgoingCall("2003");
		outgoingCall("2007");
		HomeActivity home = home();
		tap(home, R.id.DigitSharp);
		assertEquals("", ((TextView) home.findViewById(R.id.Adress)).getText().toString());
		PhoneTestSupport.waitFor("redial", () -> !PhoneTestSupport.sent("dial_full").isEmpty());
		Object[] dial = PhoneTestSupport.sent("dial_full").get(0);
		assertEquals(0, dial[1]);
		assertEquals("2007", dial[2]);
	}
}
