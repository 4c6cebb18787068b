/*
 * Robolectric tests that drive NewMessageDetailActivity through MessageTestSupport, which each
 * test starts fresh and resets afterwards. They type recipients and text, click send, then use
 * waitFor to poll for recorded send_msg signals, adapter rows and stored SmsMessage rows, because
 * sending completes asynchronously. Signals are compared as arrays of signal name, a number,
 * recipient and text. The number is 0 by default and 1 after the account picker's item 1 is
 * chosen. PhoneJNI's sendMsgCode controls what the stack answers to each send.
 */
package com.garnelio.message;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.garnelio.R;
import com.garnelio.testutil.MessageTestSupport;
import com.garnelio.connect.PhoneJNI;
import com.garnelio.message.data.SmsMessage;
import com.garnelio.message.recipient.RecipientEditTextView;
import com.garnelio.message.ui.NewMessageDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** A new message to typed recipients reaches the stack; its row follows send_msg_rtn. */
@RunWith(RobolectricTestRunner.class)
public class MessageSendTest {
	private Application app;

	@Before
	public void setUp() {
		app = MessageTestSupport.start(true);
	}

	@After
	public void tearDown() throws Exception {
		MessageTestSupport.reset();
	}

	/**
	 * Also checks the send button's enabling rule: off at first and with a whitespace-only body,
	 * on once real text is entered. The caller's recipient string ends with a comma so the typed
	 * numbers are committed.
	 */
	private NewMessageDetailActivity compose(String recipients, String text) {
		NewMessageDetailActivity activity = MessageTestSupport.newMessage().get();
		ImageView send = activity.findViewById(R.id.message_imageview_send);
		EditText body = activity.findViewById(R.id.message_edittext_trash);
		assertFalse(send.isEnabled());
		((RecipientEditTextView) activity.findViewById(R.id.message_recipient_edittext)).setText(recipients);
		body.setText("  ");
		assertFalse("blank text keeps send off", send.isEnabled());
		body.setText(text);
		assertTrue(send.isEnabled());
		send.performClick();
		return activity;
	}

	@Test
	public void sendsTypedRecipientAndShowsSent() throws Exception {
		NewMessageDetailActivity activity = compose("1002,", "hello");
		RecipientEditTextView to = activity.findViewById(R.id.message_recipient_edittext);
		// The trailing comma in "1002," turned the typed number into exactly one chip.
		assertEquals(1, to.getAllChips().length);
		MessageTestSupport.waitFor("send_msg", () -> !MessageTestSupport.signals("send_msg").isEmpty());
		// First signal: name, 0 with no account chosen, recipient, text.
		assertArrayEquals(new Object[] { "send_msg", 0, "1002", "hello" }, MessageTestSupport.signals("send_msg").get(0));
		final ListView list = activity.findViewById(R.id.message_listview_detail_entity_context);
		// Polls until the thread list shows one row with msgState 4.
		MessageTestSupport.waitFor("sent state in the thread", () -> list.getAdapter().getCount() == 1
				&& ((SmsMessage) list.getAdapter().getItem(0)).getMsgState() == 4);
		SmsMessage row = MessageTestSupport.stored(app).get(0);
		assertEquals("1002", row.getGroupNumber());
		// The stored row keeps the recipient as its group number and msgType 2.
		assertEquals(2, row.getMsgType());
	}

	@Test
	public void failedSendAndGroupSend() throws Exception {
		// Every send is answered with 486 instead of the stack's default code.
		PhoneJNI.instance().sendMsgCode = 486;
		compose("1002,1003,", "to both");
		// One send_msg per recipient, in typed order, so the second targets 1003.
		MessageTestSupport.waitFor("two sends", () -> MessageTestSupport.signals("send_msg").size() == 2);
		assertEquals("1003", MessageTestSupport.signals("send_msg").get(1)[2]);
		// one stored group record (sent) plus one failed record per recipient the stack refused
		MessageTestSupport.waitFor("failed copies stored", () -> MessageTestSupport.stored(app).size() == 3);
		List<SmsMessage> rows = MessageTestSupport.stored(app);
		// The group row comes first with both numbers joined and state 4; the per-recipient rows
		// follow with state 257, the first for 1002.
		assertEquals("1002,1003", rows.get(0).getGroupNumber());
		assertEquals(4, rows.get(0).getMsgState());
		assertEquals("1002", rows.get(1).getGroupNumber());
		assertEquals(257, rows.get(1).getMsgState());
	}

	@Test
	public void suggestionChipFromChosenAccount() throws Exception {
		// Provides a second account for the picker and one contact, Ann at 1002, for the
		// suggestion list.
		MessageTestSupport.addAccount(1, "Home", "2001", "");
		MessageTestSupport.addSipContact(app, "Ann", "1002");
		NewMessageDetailActivity activity = MessageTestSupport.newMessage().windowFocusChanged(true).get();
		// the window manager shows the window (Robolectric leaves its visibility GONE)
		activity.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
		// Lets queued main-thread work run before the title bar is clicked.
		MessageTestSupport.settle(100);
		// the account chip in the title bar opens the account picker
		((android.view.View) activity.findViewById(R.id.defaultaccountname).getParent()).performClick();
		// Choosing item 1 makes the later send signal carry 1 instead of 0.
		org.robolectric.Shadows.shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		RecipientEditTextView to = activity.findViewById(R.id.message_recipient_edittext);
		// "An" matches Ann by substring, giving a single suggestion.
		to.setText("An");
		final ListView suggestions = (ListView) ((android.view.ViewGroup) activity.findViewById(R.id.list_container)).getChildAt(0);
		MessageTestSupport.waitFor("suggestion", () -> suggestions.getAdapter().getCount() == 1
				&& suggestions.getVisibility() == android.view.View.VISIBLE);
		// Clicking row 0 turns the suggestion into a chip labelled Ann.
		suggestions.performItemClick(null, 0, 0);
		assertEquals("Ann", to.getAllChips()[0].getRecipient().getLabel());
		((EditText) activity.findViewById(R.id.message_edittext_trash)).setText("hi Ann");
		com.garnelio.common.CommonUtils.resetLastClickTime();
		activity.findViewById(R.id.message_imageview_send).performClick();
		MessageTestSupport.waitFor("send_msg", () -> !MessageTestSupport.signals("send_msg").isEmpty());
		// The signal carries the chosen account's 1 and Ann's number.
		assertArrayEquals(new Object[] { "send_msg", 1, "1002", "hi Ann" }, MessageTestSupport.signals("send_msg").get(0));
	}

	/** The input method's completion makes the chip; then the hidden list leaves the arrow keys to the field. */
	@Test
	public void inputMethodCompletionThenArrowKeyPassesTheHiddenList() throws Exception {
		MessageTestSupport.addSipContact(app, "Ann", "1002");
		// Both names contain "An", so the list is expected to hold two rows.
		MessageTestSupport.addSipContact(app, "Andy", "1003");
		NewMessageDetailActivity activity = MessageTestSupport.newMessage().windowFocusChanged(true).get();
		activity.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
		MessageTestSupport.settle(100);
		RecipientEditTextView to = activity.findViewById(R.id.message_recipient_edittext);
		to.setText("An");
		final ListView suggestions = (ListView) ((android.view.ViewGroup) activity.findViewById(R.id.list_container)).getChildAt(0);
		MessageTestSupport.waitFor("suggestions", () -> suggestions.getAdapter().getCount() == 2
				&& suggestions.getVisibility() == android.view.View.VISIBLE);
		// Simulates the input method committing the first suggestion by its item id rather than by
		// a click.
		to.onCommitCompletion(new android.view.inputmethod.CompletionInfo(suggestions.getAdapter().getItemId(0), 0, null));
		assertEquals(((com.garnelio.message.recipient.RecipientContact) suggestions.getAdapter().getItem(0)).getDestination(),
				to.getAllChips()[0].getRecipient().getDestination());
		// Committing the completion hides the suggestion list.
		assertFalse(to.isListShowing());
		// With the list hidden the field does not consume DPAD_DOWN, and the list's selection
		// stays at row 0.
		assertFalse(to.onKeyDown(android.view.KeyEvent.KEYCODE_DPAD_DOWN,
				new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_DPAD_DOWN)));
		assertEquals(0, suggestions.getSelectedItemPosition());
	}

	@Test
	public void contactPickerAddsAndRemovesChips() throws Exception {
		MessageTestSupport.addSipContact(app, "Ann", "1002");
		MessageTestSupport.addSipContact(app, "Bob", "1003");
		NewMessageDetailActivity activity = MessageTestSupport.newMessage().get();
		RecipientEditTextView to = activity.findViewById(R.id.message_recipient_edittext);
		// 1003 is already a chip before the picker opens.
		to.setText("1003,");
		activity.findViewById(R.id.contacts_select).performClick();
		org.robolectric.shadows.ShadowActivity.IntentForResult pick = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivityForResult();
		// The picker is asked to show SIP and phone contacts only.
		assertTrue(pick.intent.getBooleanExtra("sip_phone_only", false));
		// in the picker Ann is ticked and Bob (1003, ticked already) unticked; done returns them
		com.garnelio.contacts.ui.ContactsSelectActivity picker = org.robolectric.Robolectric
				.buildActivity(com.garnelio.contacts.ui.ContactsSelectActivity.class, pick.intent).setup().get();
		android.widget.ExpandableListView contacts = picker.findViewById(R.id.expandlist);
		MessageTestSupport.waitFor("contacts", () -> contacts.getExpandableListAdapter().getGroupCount() > 0);
		com.garnelio.testutil.ContactsTestSupport.tapRow(contacts, 0); // "no group" opens
		// Each later row is a contact; tapping it toggles its tick.
		for (int row = 1; row < contacts.getAdapter().getCount(); row++) {
			com.garnelio.testutil.ContactsTestSupport.tapRow(contacts, row);
		}
		picker.findViewById(R.id.done).performClick();
		// Hands the picker's result back to the message activity, as the framework would on
		// return.
		org.robolectric.Shadows.shadowOf(activity).receiveResult(pick.intent, org.robolectric.Shadows.shadowOf(picker).getResultCode(),
				org.robolectric.Shadows.shadowOf(picker).getResultIntent());
		// The chips now match the picker: 1003 removed and 1002 added.
		assertEquals(1, to.getAllChips().length);
		assertEquals("1002", to.getAllChips()[0].getRecipient().getDestination());
	}
}
