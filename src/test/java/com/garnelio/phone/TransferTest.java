package com.garnelio.phone;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.widget.EditText;
import android.widget.ListView;

import com.garnelio.R;
import com.garnelio.common.CommonUtils;
import com.garnelio.connect.PhoneJNI;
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

/** Job 4: from the call screen to TransferActivity and back: blind, attended and to another line, each sending its signal. */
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

	private void transfer(int button, String number) throws Exception {
		CallActivity screen = controller.get();
		CommonUtils.resetLastClickTime();
		screen.findViewById(R.id.transfer_layout).performClick();
		ShadowActivity.IntentForResult request = Shadows.shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(TransferActivity.class.getName(), request.intent.getComponent().getClassName());
		TransferActivity transfer = Robolectric.buildActivity(TransferActivity.class, request.intent).setup().get();
		if (number != null) {
			((EditText) transfer.findViewById(R.id.Adress)).setText(number);
			transfer.findViewById(button).performClick();
		} else {
			// the other calls are listed first; tapping one transfers to that line
			ListView lines = transfer.findViewById(R.id.listView);
			lines.performItemClick(lines.getAdapter().getView(0, null, lines), 0, 0);
		}
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(transfer).getResultCode());
		Shadows.shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, Shadows.shadowOf(transfer).getResultIntent());
	}

	@Test
	public void attendedTransfer() throws Exception {
		controller = PhoneTestSupport.talking(app, "2008");
		transfer(R.id.transfer_attended, "3001");
		Object[] attended = PhoneTestSupport.sent("auto_attended_trnf").get(0);
		assertEquals(0, attended[1]);
		assertEquals("3001", attended[2]);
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
