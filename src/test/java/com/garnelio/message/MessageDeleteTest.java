/*
 * Receives four messages from three peers, 1002 twice, then deletes through the messages list and
 * through a conversation. The list test deletes one conversation by its context menu and then all
 * of them through selection mode. The thread tests copy and forward one message and delete a whole
 * thread by selecting all. They also check that an older page loaded while selecting keeps the
 * selected message. Each delete is confirmed through the latest alert dialog's positive button.
 */
package com.garnelio.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import com.garnelio.HomeActivity;
import com.garnelio.R;
import com.garnelio.testutil.MessageTestSupport;
import com.garnelio.common.CommonUtils;
import com.garnelio.connect.PhoneJNI;
import com.garnelio.message.data.SmsMessage;
import com.garnelio.message.ui.NewMessageDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** Delete one conversation, several with select all; copy, forward, delete in a thread. */
@RunWith(RobolectricTestRunner.class)
public class MessageDeleteTest {
	private Application app;

	@Before
	public void setUp() throws Exception {
		app = MessageTestSupport.start(true);
		String[] peers = { "1002", "1003", "1004", "1002" };
		// Each message is awaited before the next, so the stored order is fixed. count is copied
		// into a final local because the lambda can only capture an effectively final value.
		for (int i = 0; i < peers.length; i++) {
			final int count = i + 1;
			PhoneJNI.instance().farEnd("msg", 0, peers[i], "text " + i);
			MessageTestSupport.waitFor("stored", () -> MessageTestSupport.stored(app).size() == count);
		}
	}

	@After
	public void tearDown() throws Exception {
		MessageTestSupport.reset();
	}

	/**
	 * Takes whichever alert dialog was shown last, so it must be called right after the step that
	 * shows one.
	 */
	private static void confirm() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void deleteOneThenSelectAllInList() throws Exception {
		HomeActivity home = MessageTestSupport.openMessagesTab().get();
		final ListView list = MessageTestSupport.conversations(home);
		MessageTestSupport.waitFor("listed", () -> list.getChildCount() == 3);

		// Row 0 is 1002, the conversation with the latest message. Both of its messages are
		// deleted, leaving 2 stored.
		MessageTestSupport.pickContextItem(list, 0, 2); // delete
		confirm();
		MessageTestSupport.waitFor("one deleted", () -> list.getAdapter().getCount() == 2
				&& MessageTestSupport.stored(app).size() == 2);
		for (SmsMessage m : MessageTestSupport.stored(app)) {
			assertEquals(false, "1002".equals(m.getGroupNumber()));
		}

		// Item 3 enters selection mode; the menu pick then selects all rows before the delete
		// control is tapped.
		MessageTestSupport.pickContextItem(list, 0, 3); // delete several
		MessageTestSupport.pickSelectMenu(home, home.findViewById(R.id.message_option), 1234);
		home.findViewById(R.id.message_option).findViewById(R.id.right_select_parent).performClick();
		confirm();
		MessageTestSupport.waitFor("all deleted", () -> list.getAdapter().getCount() == 0
				&& MessageTestSupport.stored(app).isEmpty());
	}

	@Test
	public void copyForwardAndDeleteInThread() throws Exception {
		ActivityController<HomeActivity> home = MessageTestSupport.openMessagesTab();
		NewMessageDetailActivity thread = MessageTestSupport.openConversation(home, "1002").get();
		final ListView messages = thread.findViewById(R.id.message_listview_detail_entity_context);
		// 1002's thread holds text 0 and text 3, and position 0 is the older one, text 0.
		MessageTestSupport.waitFor("thread loaded", () -> messages.getChildCount() == 2);

		// long press the first message, copy it
		MessageTestSupport.longPress(messages, 0);
		thread.findViewById(R.id.copy).performClick();
		ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("text 0", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

		// forward it: a new message screen with the text
		MessageTestSupport.longPress(messages, 0);
		CommonUtils.resetLastClickTime();
		thread.findViewById(R.id.forward).performClick();
		Intent forward = Shadows.shadowOf(thread).getNextStartedActivity();
		assertEquals("text 0", forward.getStringExtra("message_content"));

		// back in the list, open it again: select all, delete the selected
		home.resume();
		thread = MessageTestSupport.openConversation(home, "1002").get();
		final ListView again = thread.findViewById(R.id.message_listview_detail_entity_context);
		MessageTestSupport.waitFor("thread loaded", () -> again.getChildCount() == 2);
		MessageTestSupport.longPress(again, 0);
		MessageTestSupport.pickSelectMenu(thread, thread.findViewById(R.id.message_option), 1234);
		CommonUtils.resetLastClickTime();
		thread.findViewById(R.id.message_option).findViewById(R.id.right_select_parent).performClick();
		confirm();
		// Only 1002's two messages are deleted; those from 1003 and 1004 remain stored.
		MessageTestSupport.waitFor("thread emptied", () -> again.getAdapter().getCount() == 0
				&& MessageTestSupport.stored(app).size() == 2);
	}

	@Test
	public void olderPageLoadedWhileSelectingKeepsTheSelection() throws Exception {
		// 33 more messages from 1002 give its thread 35 messages and the store 37 in all.
		MessageTestSupport.receive(app, "1002", 33);
		ActivityController<HomeActivity> home = MessageTestSupport.openMessagesTab();
		NewMessageDetailActivity thread = MessageTestSupport.openConversation(home, "1002").get();
		final ListView messages = thread.findViewById(R.id.message_listview_detail_entity_context);
		MessageTestSupport.waitFor("first page", () -> messages.getAdapter().getCount() == 30 && messages.getChildCount() > 0);

		// The last visible row of the first page. It moves down by five positions once the older
		// rows load above it.
		int pressed = messages.getLastVisiblePosition();
		String chosen = ((SmsMessage) messages.getAdapter().getItem(pressed)).getContent();
		MessageTestSupport.longPress(messages, pressed);

		// scroll to the top: the older messages load above the selection
		messages.setSelection(0);
		MessageTestSupport.settle(100);
		Shadows.shadowOf(messages).getOnScrollListener().onScrollStateChanged(messages, 0);
		// 30 shown plus the 5 older messages makes 35.
		MessageTestSupport.waitFor("older page", () -> messages.getAdapter().getCount() == 35);

		CommonUtils.resetLastClickTime();
		thread.findViewById(R.id.message_option).findViewById(R.id.right_select_parent).performClick();
		confirm();
		// Waits for any deletion, then checks that exactly one message went. It must be the one
		// pressed, not whatever row now sits at the pressed position.
		MessageTestSupport.waitFor("deleted", () -> MessageTestSupport.stored(app).size() < 37);
		List<String> left = new ArrayList<String>();
		for (SmsMessage m : MessageTestSupport.stored(app)) {
			left.add(m.getContent());
		}
		assertEquals(36, left.size());
		assertFalse(left.contains(chosen));
	}
}
