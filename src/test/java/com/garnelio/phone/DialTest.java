/*
 * Exercises DialUtils, the dialing entry point, and checks what reaches the stack through the
 * signals PhoneTestSupport records. The first test dials a number and checks the account and
 * number in the dial_full signal. It then waits for the CallActivity intent the dial starts and
 * sets up that screen to read its number and status. The second test covers a dial that sends a
 * page signal, the hand-off to the system's ACTION_CALL once the telephony shadow reports a device
 * id, and a refused number that returns false and shows a toast.
 */
package com.garnelio.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.garnelio.R;
import com.garnelio.phone.manager.DialUtils;
import com.garnelio.phone.ui.CallActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** A dialed number reaches the stack with the account and the call screen opens on the outgoing line, showing the number and its status; paging; cellular; invalid numbers refused. */
@RunWith(RobolectricTestRunner.class)
public class DialTest {
	private Application app;

	@Before
	public void setUp() {
		app = PhoneTestSupport.start();
	}

	@After
	public void tearDown() throws Exception {
		PhoneTestSupport.reset();
	}

	@Test
	public void dialReachesStackAndOpensCallScreen() throws Exception {
		// The account is passed as -1, yet the signal below carries account 0.
		assertTrue(DialUtils.dialNumber(app, "2005", -1, false, false));
		Object[] dial = PhoneTestSupport.sent("dial_full").get(0);
		assertEquals(0, dial[1]);
		assertEquals("2005", dial[2]);
		final Intent[] started = new Intent[1];
		// Each poll takes one intent off the started-activity queue. The lambda keeps it in
		// started[0], so the CallActivity intent that ends the wait stays available after it, and
		// intents for other activities are passed over.
		PhoneTestSupport.waitFor("call screen", () -> (started[0] = Shadows.shadowOf(app).getNextStartedActivity()) != null
				&& CallActivity.class.getName().equals(started[0].getComponent().getClassName()));
		// The call screen is started with the "state" extra set to 3.
		assertEquals(3, started[0].getIntExtra("state", -1));
		// the calling screen shows the number and its status
		CallActivity screen = Robolectric.buildActivity(CallActivity.class, started[0]).setup().get();
		TextView number = screen.findViewById(R.id.number);
		TextView status = screen.findViewById(R.id.callstatus);
		// Polls until the number view shows the dialed number before the visibility checks.
		PhoneTestSupport.waitFor("calling screen", () -> "2005".equals(number.getText().toString()));
		assertTrue(number.isShown());
		assertTrue(status.isShown());
		// The status line is the "calling" string followed by the account's name in parentheses.
		assertEquals(app.getString(R.string.calling) + "(Office)", status.getText().toString());
	}

	@Test
	public void pagingAndCellularAndInvalid() throws Exception {
		assertTrue(DialUtils.dialNumber(app, "2006", 0, true, true));
		// With both trailing flags set, the number goes out as a "page" signal instead of
		// dial_full.
		assertEquals("2006", PhoneTestSupport.sent("page").get(0)[2]);

		// the host has a cellular phone
		Shadows.shadowOf((android.telephony.TelephonyManager) app.getSystemService(android.content.Context.TELEPHONY_SERVICE))
				.setDeviceId("356938035643809");
		// dialWithIntent needs an Activity to start the call from, and its shadow records the
		// started intent.
		android.app.Activity home = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
		assertTrue(DialUtils.dialWithIntent(home, "5551234"));
		Intent cellular = Shadows.shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, cellular.getAction());
		assertEquals("tel:5551234", cellular.getData().toString());

		// The six-argument overload refuses "-1": it returns false and shows the invalid_number
		// toast.
		assertFalse(DialUtils.dialNumber(app, "-1", 0, true, false, true));
		assertEquals(app.getString(com.garnelio.R.string.invalid_number), ShadowToast.getTextOfLatestToast());
	}
}
