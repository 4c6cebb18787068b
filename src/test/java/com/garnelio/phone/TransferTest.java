package com.garnelio.phone;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.widget.EditText;
import android.widget.ListView;

import com.garnelio.R;
import com.garnelio.connect.PhoneJNI;
import com.garnelio.phone.base.CallInfo;
import com.garnelio.phone.base.LineStatusManager;
import com.garnelio.phone.ui.CallActivity;
import com.garnelio.phone.ui.TransferActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** From the call screen to TransferActivity and back: blind, attended (the target called on a new line, hanging up hands the call over) and to another line, each sending its signal. */
@RunWith(RobolectricTestRunner.class)
public class TransferTest {
	private Application app;
	private ActivityController<CallActivity> controller;

	@Before
	public void setUp() {
		app = PhoneTestSupport.start();
	}

	@After
	public void tearDown() throws Exception {
		if (controller != null) {
			controller.pause().stop().destroy();
		}
		PhoneTestSupport.reset();
	}

	/**
	 * Taps the call screen's transfer button, builds TransferActivity from the intent started for
	 * result, and hands its result back to the call screen through receiveResult. A non-null
	 * number is typed and sent with the given button. A null number ignores the button and clicks
	 * the first listed line instead, as transferToAnotherLine does with button 0.
	 */
	private void transfer(int button, String number) throws Exception {
		CallActivity screen = controller.get();
		PhoneTestSupport.tap(screen.findViewById(R.id.transfer_layout));
		ShadowActivity.IntentForResult request = Shadows.shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(TransferActivity.class.getName(), request.intent.getComponent().getClassName());
		TransferActivity transfer = Robolectric.buildActivity(TransferActivity.class, request.intent).setup().get();
		if (number != null) {
			((EditText) transfer.findViewById(R.id.Adress)).setText(number);
			PhoneTestSupport.tap(transfer.findViewById(button));
		} else {
			// the other calls are listed first; tapping one transfers to that line
			ListView lines = transfer.findViewById(R.id.listView);
			lines.performItemClick(lines.getAdapter().getView(0, null, lines), 0, 0);
		}
		// RESULT_OK is checked before the result is forwarded, so a transfer screen that cancels
		// fails here instead of silently sending nothing.
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(transfer).getResultCode());
		Shadows.shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, Shadows.shadowOf(transfer).getResultIntent());
	}

	@Test
	public void attendedTransfer() throws Exception {
		controller = PhoneTestSupport.talking(app, "2008");
		transfer(R.id.transfer_attended, "3001");
		// Only the first auto_attended_trnf signal is read: index 1 holds the line being
		// transferred and index 2 the target number.
		Object[] attended = PhoneTestSupport.sent("auto_attended_trnf").get(0);
		assertEquals(0, attended[1]);
		assertEquals("3001", attended[2]);
		// the held call stays; a new line calls the target, and hanging up hands the call over to it
		CallInfo target = LineStatusManager.getInstance().getLine(1);
		PhoneTestSupport.waitFor("target called", () -> target.getState() == 3);
		assertEquals("3001", target.getNumber());
		assertEquals(5, LineStatusManager.getInstance().getLine(0).getState());
		// The message is compared with the resource string, not with literal text, so the check
		// survives wording changes.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.auto_attended_transfer_msg), Shadows.shadowOf(dialog).getMessage());
		PhoneTestSupport.tap(dialog.getButton(AlertDialog.BUTTON_NEGATIVE));
		PhoneTestSupport.waitFor("transferred", () -> controller.get().isFinishing());
		assertEquals(0, PhoneTestSupport.sent("endcall").get(0)[1]);
		assertEquals(0, target.getState());
	}

	@Test
	public void blindTransfer() throws Exception {
		controller = PhoneTestSupport.talking(app, "2009");
		transfer(R.id.transfer_blind, "3002");
		Object[] blind = PhoneTestSupport.sent("transferline").get(0);
		assertEquals(0, blind[1]);
		assertEquals("3002", blind[2]);
	}

	@Test
	public void transferToAnotherLine() throws Exception {
		PhoneJNI.instance().farEnd("call", 5, 1, 0, 0, "3003", "Dave");
		controller = PhoneTestSupport.talking(app, "2010");
		transfer(0, null);
		Object[] toLine = PhoneTestSupport.sent("transferline2").get(0);
		assertEquals(1, toLine[1]);
		assertEquals(0, toLine[2]);
	}
}
