/*
 * Receives 32 messages from one number and opens its conversation. It checks that the conversation
 * loads a first page of 30 and the remaining 2 after a scroll. It checks that opening marks every
 * message read, so the unread count broadcast drops to -1. It also checks that text left in the
 * input when the screen closes is stored as a draft, listed with a prefix and restored on
 * reopening.
 */
package com.garnelio.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garnelio.HomeActivity;
import com.garnelio.R;
import com.garnelio.testutil.MessageTestSupport;
import com.garnelio.message.data.SmsMessage;
import com.garnelio.message.ui.NewMessageDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** Opening a conversation pages its messages, marks them read; a draft comes back. */
@RunWith(RobolectricTestRunner.class)
public class ConversationTest {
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
	 * Scans broadcasts from newest back to find the latest unread-message count. 0 means no such
	 * broadcast was sent or it carried no count.
	 */
	private int lastUnreadBroadcast() {
		List<Intent> sent = Shadows.shadowOf(app).getBroadcastIntents();
		for (int i = sent.size() - 1; i >= 0; i--) {
			if ("com.garnelio.unread_message".equals(sent.get(i).getAction())) {
				return sent.get(i).getIntExtra("count", 0);
			}
		}
		return 0;
	}

	@Test
	public void openPagesMarksReadAndKeepsDraft() throws Exception {
		MessageTestSupport.receive(app, "1002", 32);
		ActivityController<HomeActivity> homeController = MessageTestSupport.openMessagesTab();
		final ListView conversations = MessageTestSupport.conversations(homeController.get());
		// The unread count broadcast reaches 32 once all received messages are counted.
		MessageTestSupport.waitFor("listed", () -> conversations.getChildCount() == 1 && lastUnreadBroadcast() == 32);

		ActivityController<NewMessageDetailActivity> controller = MessageTestSupport.openConversation(homeController, "1002");
		NewMessageDetailActivity thread = controller.get();
		final ListView messages = thread.findViewById(R.id.message_listview_detail_entity_context);
		MessageTestSupport.waitFor("first page", () -> messages.getAdapter().getCount() == 30);
		// Position 29 of the first page holds m31, the newest message. So the page holds the 30
		// newest, m2 to m31, with the oldest at the top.
		assertEquals("m31", ((SmsMessage) messages.getAdapter().getItem(29)).getContent());
		// Scroll state 0 is the idle state. Reporting it reaches the listener that loads the older
		// page, which puts m0 at position 0.
		Shadows.shadowOf(messages).getOnScrollListener().onScrollStateChanged(messages, 0);
		MessageTestSupport.waitFor("second page", () -> messages.getAdapter().getCount() == 32);
		assertEquals("m0", ((SmsMessage) messages.getAdapter().getItem(0)).getContent());
		MessageTestSupport.waitFor("read and badge gone", () -> lastUnreadBroadcast() == -1);
		for (SmsMessage m : MessageTestSupport.stored(app)) {
			// Every stored message carries state 258 once the conversation has been read.
			assertEquals(258, m.getMsgState());
		}

		// a draft left on pause shows in the list and comes back on open
		((EditText) thread.findViewById(R.id.message_edittext_trash)).setText("half written");
		controller.pause().stop().destroy();
		// Closing the screen with text in the input stores the draft as a 33rd message row.
		MessageTestSupport.waitFor("draft stored", () -> MessageTestSupport.stored(app).size() == 33);
		homeController.resume();
		MessageTestSupport.waitFor("draft listed", () -> {
			TextView content = conversations.getAdapter().getView(0, null, conversations).findViewById(R.id.message_textview_content);
			return content.getText().toString().equals("[Draft]half written");
		});
		NewMessageDetailActivity again = MessageTestSupport.openConversation(homeController, "1002").get();
		final EditText body = again.findViewById(R.id.message_edittext_trash);
		MessageTestSupport.waitFor("draft restored", () -> body.getText().toString().equals("half written"));
		assertTrue(again.findViewById(R.id.message_imageview_send).isEnabled());
	}
}
