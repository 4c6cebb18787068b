/*
 * Drives incoming calls through far-end "call" events and checks the ring screen and the dialog
 * they bring up. ringScreen waits for the activity the event starts, asserts that it is
 * CallActivity and builds it into the controller field, which tearDown destroys. The tests cover
 * answering, rejecting, a second call over a talking call with a switch back through the line
 * list, and a second call arriving while a transfer target is being picked.
 */
package com.garnelio.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.garnelio.R;
import com.garnelio.account.AccountManager;
import com.garnelio.common.CommonUtils;
import com.garnelio.connect.PhoneJNI;
import com.garnelio.contacts.ui.ContactsSelectActivity;
import com.garnelio.phone.base.LineStatusManager;
import com.garnelio.phone.ui.CallActivity;
import com.garnelio.phone.ui.IncomingCallDialog;
import com.garnelio.phone.ui.TransferActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The far end calls, the ring screen shows the caller and rings; answer, reject, a second call (ring screen and line switch, or the dialog while a picker is up). */
@RunWith(RobolectricTestRunner.class)
public class IncomingCallTest {
	private Application app;
	/**
	 * Shadow of the player the ring screen creates. It stays null if no player is created, which
	 * ringScreenAnswers asserts against.
	 */
	private ShadowMediaPlayer ringtonePlayer;
	/**
	 * The ring screen's controller, or null if no call screen was built.
	 */
	private ActivityController<CallActivity> controller;

	@Before
	public void setUp() {
		app = PhoneTestSupport.start();
		// the media framework's part: the player the ring screen creates is kept to see what it plays
		ShadowMediaPlayer.setCreateListener((player, shadow) -> ringtonePlayer = shadow);
		// Setting account 0's ringtone source on a player throws this IOException.
		ShadowMediaPlayer.addException(DataSource.toDataSource(app, AccountManager.getInstance().getRingtoneUri(app, 0)),
				new java.io.IOException("no audio output in the test"));
	}

	@After
	public void tearDown() throws Exception {
		if (controller != null) {
			controller.pause().stop().destroy();
		}
		PhoneTestSupport.reset();
	}

	private ActivityController<CallActivity> ringScreen(String number, String name, int line) throws Exception {
		// The line argument picks the call's line: tests use 0 for the first call and 1 for the
		// second.
		PhoneJNI.instance().farEnd("call", 2, line, 0, 0, number, name);
		final Intent[] started = new Intent[1];
		// Waits for any started activity, then asserts it is the call screen.
		PhoneTestSupport.waitFor("call screen", () -> (started[0] = Shadows.shadowOf(app).getNextStartedActivity()) != null);
		assertEquals(CallActivity.class.getName(), started[0].getComponent().getClassName());
		controller = Robolectric.buildActivity(CallActivity.class, started[0]).setup();
		return controller;
	}

	@Test
	public void ringScreenAnswers() throws Exception {
		CallActivity screen = ringScreen("2001", "Alice", 0).get();
		PhoneTestSupport.waitFor("caller shown", () -> "Alice".equals(((TextView) screen.findViewById(R.id.name)).getText().toString()));
		assertEquals("Alice", ((TextView) screen.findViewById(R.id.name)).getText().toString());
		assertEquals("2001", ((TextView) screen.findViewById(R.id.number)).getText().toString());
		assertNotNull("ringtone player", ringtonePlayer);

		PhoneTestSupport.tap(screen.findViewById(R.id.accept));
		Object[] acpt = PhoneTestSupport.sent("acpt").get(0);
		assertEquals(0, acpt[1]);
		PhoneTestSupport.waitFor("talking view", () -> PhoneTestSupport.holdAllowed(screen));
	}

	@Test
	public void ringScreenRejects() throws Exception {
		CallActivity screen = ringScreen("2002", "Bob", 0).get();
		PhoneTestSupport.tap(screen.findViewById(R.id.reject_ringingaudio));
		assertEquals(0, PhoneTestSupport.sent("endcall").get(0)[1]);
		PhoneTestSupport.waitFor("screen closes", screen::isFinishing);
	}

	@Test
	public void secondCallRingsOverRunningCall() throws Exception {
		CallActivity screen = ringScreen("2001", "Alice", 0).get();
		PhoneTestSupport.tap(screen.findViewById(R.id.accept));
		PhoneTestSupport.waitFor("talking", () -> PhoneTestSupport.holdAllowed(screen));

		PhoneJNI.instance().farEnd("call", 2, 1, 0, 0, "2003", "Carol");
		// The running screen is already up, so each new started intent is handed to it through
		// newIntent until its ring controls and the second caller's name show.
		PhoneTestSupport.waitFor("second call shown", () -> {
			Intent again = Shadows.shadowOf(app).getNextStartedActivity();
			if (again != null) {
				controller.newIntent(again);
			}
			return screen.findViewById(R.id.reject_ringingaudio) != null
					&& "Carol".equals(((TextView) screen.findViewById(R.id.name)).getText().toString());
		});
		// answered, the first call is held; the line list switches back to it
		PhoneTestSupport.tap(screen.findViewById(R.id.accept));
		PhoneTestSupport.waitFor("first call held", () -> LineStatusManager.getInstance().getLine(0).getState() == 5
				&& PhoneTestSupport.holdAllowed(screen));
		ListView lines = screen.findViewById(R.id.linesview);
		int row = 0;
		while (lines.getAdapter().getItem(row) != LineStatusManager.getInstance().getLine(0)) {
			row++;
		}
		CommonUtils.resetLastClickTime();
		lines.performItemClick(lines.getAdapter().getView(row, null, lines), row, row);
		PhoneTestSupport.waitFor("held call shown", () -> "Alice".equals(((TextView) screen.findViewById(R.id.name)).getText().toString()));
	}

	@Test
	public void secondCallWhilePickingATransferTargetShowsTheDialog() throws Exception {
		CallActivity screen = ringScreen("2001", "Alice", 0).get();
		PhoneTestSupport.tap(screen.findViewById(R.id.accept));
		PhoneTestSupport.waitFor("talking", () -> PhoneTestSupport.holdAllowed(screen));
		PhoneTestSupport.tap(screen.findViewById(R.id.transfer_layout));
		// Each screen is paused before the next one is built from the intent it started for
		// result, so the transfer picker and then the contact picker end up in front of the call
		// screen.
		controller.pause();
		ActivityController<TransferActivity> transfer = Robolectric.buildActivity(TransferActivity.class,
				Shadows.shadowOf(screen).getNextStartedActivityForResult().intent).setup();
		PhoneTestSupport.tap(transfer.get().findViewById(R.id.right_parent));
		transfer.pause();
		Robolectric.buildActivity(ContactsSelectActivity.class,
				Shadows.shadowOf(transfer.get()).getNextStartedActivityForResult().intent).setup();

		PhoneJNI.instance().farEnd("call", 2, 1, 0, 0, "2003", "Carol");
		PhoneTestSupport.waitFor("incoming dialog", () -> ShadowDialog.getLatestDialog() instanceof IncomingCallDialog
				&& ShadowDialog.getLatestDialog().isShowing());
		PhoneTestSupport.tap(ShadowDialog.getLatestDialog().findViewById(R.id.accept));
		assertEquals(0, PhoneTestSupport.sent("change_hold").get(0)[1]);
		assertEquals(1, PhoneTestSupport.sent("acpt").get(1)[1]);
		controller.resume();
	}
}
