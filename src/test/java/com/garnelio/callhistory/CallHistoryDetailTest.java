/*
 * Tests the call-history detail screen. openDetail() saves one incoming call through
 * CallHistoryDao, opens HomeActivity, waits for the keypad tab's match list to show that single
 * row, taps the row's detail arrow and stores the CallHistoryDetailFragment it finds in the static
 * detail field. tapMenu() and the tests read that field afterwards, so openDetail() must run
 * first. The tests cover calling back, adding the number to contacts, formatting an hour-long
 * duration, and deleting the number's history.
 */
package com.garnelio.callhistory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.provider.CallLog;
import android.view.View;
import android.widget.ListView;

import com.garnelio.HomeActivity;
import com.garnelio.R;
import com.garnelio.callhistory.db.CallHistoryDao;
import com.garnelio.callhistory.model.CallHistoryRecord;
import com.garnelio.callhistory.ui.CallHistoryDetailFragment;
import com.garnelio.contacts.ui.ContactsEditFragment;
import com.garnelio.testutil.ContactsTestSupport;
import com.garnelio.testutil.MessageTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.TimeZone;

/** The call-history detail, opened from the dialer's history row: call back, add to contacts; delete the number's history from its menu. */
@RunWith(RobolectricTestRunner.class)
public class CallHistoryDetailTest {

	/**
	 * Set by openDetail() and left null if no detail fragment was added; tapMenu() and the tests
	 * read it.
	 */
	private static CallHistoryDetailFragment detail;

	private static HomeActivity openDetail(Context context, String number) throws Exception {
		// Uses a 30-second call.
		return openDetail(context, number, 30);
	}

	/** Home on the keypad tab, a tap on the history row's detail arrow. */
	private static HomeActivity openDetail(Context context, String number, long duration) throws Exception {
		// One read incoming call on account 0, dated one minute ago.
		CallHistoryRecord r = new CallHistoryRecord();
		r.setAccountIndex(0);
		r.setNumber(number);
		r.setCallType(CallLog.Calls.INCOMING_TYPE);
		r.setDisplayName(number);
		r.setDate(System.currentTimeMillis() - 60000L);
		r.setDuration(duration);
		r.setRead(true);
		CallHistoryDao.saveCall(context, r);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		final ListView matches = (ListView) home.getFragmentManager().findFragmentByTag("dial").getView().findViewById(R.id.listView);
		// Exactly one row is expected, since only this record was saved.
		ContactsTestSupport.waitFor("history row", () -> matches.getAdapter() != null && matches.getAdapter().getCount() == 1);
		// Clears the last tap time so this tap is not dropped as a repeat of a recent one.
		com.garnelio.common.CommonUtils.resetLastClickTime();
		matches.getAdapter().getView(0, null, matches).findViewById(R.id.history_detail_layout).performClick();
		ShadowLooper.idleMainLooper();
		detail = null;
		// Scans all added fragments; if more than one matches, the last one wins.
		for (Fragment f : home.getFragmentManager().getFragments()) {
			if (f instanceof CallHistoryDetailFragment) {
				detail = (CallHistoryDetailFragment) f;
			}
		}
		final ListView rows = (ListView) detail.getView().findViewById(R.id.listview);
		// The detail list must reach four rows. The tests find the number and call button in row
		// 1, and the call record in row 3.
		ContactsTestSupport.waitFor("records", () -> rows.getAdapter().getCount() == 4);
		return home;
	}

	@Test
	public void callBackAndAddToContacts() throws Exception {
		Context context = ContactsTestSupport.context();
		// Account 0 must exist because the call back dials through it: dial_full carries 0 at
		// index 1 and the number at index 2.
		MessageTestSupport.addAccount(0, "Office", "1001", "*97");
		HomeActivity home = openDetail(context, "2004");
		ListView rows = (ListView) detail.getView().findViewById(R.id.listview);
		assertTrue(ContactsTestSupport.rowText(rows, 1).contains("2004"));
		com.garnelio.common.CommonUtils.resetLastClickTime();
		rows.getAdapter().getView(1, null, rows).findViewById(R.id.callbtn).performClick();
		ContactsTestSupport.waitFor("dialled", () -> !MessageTestSupport.signals("dial_full").isEmpty());
		Object[] dial = MessageTestSupport.signals("dial_full").get(0);
		assertEquals(0, dial[1]);
		assertEquals("2004", dial[2]);

		// "add to contacts" opens the contact editor with the number as a SIP address
		tapMenu(home, 0);
		ContactsEditFragment edit = null;
		for (Fragment f : home.getFragmentManager().getFragments()) {
			if (f instanceof ContactsEditFragment && f.isVisible()) {
				edit = (ContactsEditFragment) f;
			}
		}
		// The editor counts as open only if it is visible and some text in its views contains the
		// number.
		assertTrue(edit != null && text(edit.getView()).contains("2004"));
	}

	/**
	 * 3725 s is 1 h 2 min 5 s, so the record must read "1:02:05" even in a zone with a half-hour
	 * offset. The default zone is restored in finally so other tests keep it.
	 */
	@Test
	public void hourLongCallInHalfHourZone() throws Exception {
		TimeZone old = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
		try {
			Context context = ContactsTestSupport.context();
			MessageTestSupport.addAccount(0, "Office", "1001", "*97");
			openDetail(context, "2004", 3725);
			ListView rows = (ListView) detail.getView().findViewById(R.id.listview);
			String record = ContactsTestSupport.rowText(rows, 3);
			assertTrue(record, record.contains("1:02:05"));
		} finally {
			TimeZone.setDefault(old);
		}
	}

	@Test
	public void deleteFromMenu() throws Exception {
		final Context context = ContactsTestSupport.context();
		MessageTestSupport.addAccount(0, "Office", "1001", "*97");
		HomeActivity home = openDetail(context, "2004");
		com.garnelio.common.CommonUtils.resetLastClickTime();
		// Delete asks for confirmation first. After the success toast, the database is queried
		// directly and must hold no calls for the number.
		tapMenu(home, 1); // "delete"
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ContactsTestSupport.waitFor("deleted", () -> context.getString(R.string.delete_successfully).equals(ShadowToast.getTextOfLatestToast()));
		com.garnelio.callhistory.db.CallHistoryDatabase db = new com.garnelio.callhistory.db.CallHistoryDatabase(context);
		List<?> left = new CallHistoryDao(db.openDatabase()).getCallsByNumbers(context, new String[] { "2004" });
		db.closeDatabase();
		assertTrue(left.isEmpty());
	}

	/** Opens the detail's top-bar menu (add or edit contact, delete, cancel) and taps one entry. */
	private static void tapMenu(HomeActivity home, int position) {
		ListView menu = ContactsTestSupport.topBarMenu(home, detail.getView());
		assertEquals(3, menu.getAdapter().getCount());
		menu.performItemClick(null, position, position);
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Joins the text of every TextView under v, depth first, each followed by a space, so a value
	 * can be found anywhere in a screen.
	 */
	private static String text(View v) {
		StringBuilder sb = new StringBuilder();
		if (v instanceof android.widget.TextView) {
			sb.append(((android.widget.TextView) v).getText()).append(' ');
		}
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				sb.append(text(((android.view.ViewGroup) v).getChildAt(i)));
			}
		}
		return sb.toString();
	}
}
