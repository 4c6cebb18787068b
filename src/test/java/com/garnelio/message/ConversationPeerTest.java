/*
 * Receives messages from a stranger and from a SIP contact, then checks the messages list. The
 * contact's row shows its name. Context menu item 4 opens the editor for the existing contact, or
 * an editor to add the unknown number. The call option inside a thread sends a dial_full signal
 * with the peer's number.
 */
package com.garnelio.message;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.garnelio.HomeActivity;
import com.garnelio.R;
import com.garnelio.testutil.MessageTestSupport;
import com.garnelio.connect.PhoneJNI;
import com.garnelio.message.ui.NewMessageDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/** Call the peer of a conversation; add or edit its contact from the list. */
@RunWith(RobolectricTestRunner.class)
public class ConversationPeerTest {
	private Application app;

	@Before
	public void setUp() {
		app = MessageTestSupport.start(true);
	}

	@After
	public void tearDown() throws Exception {
		MessageTestSupport.reset();
	}

	@Test
	public void callPeerAndEditOrAddContact() throws Exception {
		long ann = MessageTestSupport.addSipContact(app, "Ann", "1002");
		PhoneJNI.instance().farEnd("msg", 0, "1003", "from a stranger");
		// Each message is awaited before the next, so 1002's arrives last and its conversation
		// sits at the top of the list.
		MessageTestSupport.waitFor("stored", () -> MessageTestSupport.stored(app).size() == 1);
		PhoneJNI.instance().farEnd("msg", 0, "1002", "from Ann");
		MessageTestSupport.waitFor("stored", () -> MessageTestSupport.stored(app).size() == 2);
		ActivityController<HomeActivity> home = MessageTestSupport.openMessagesTab();
		final ListView list = MessageTestSupport.conversations(home.get());
		MessageTestSupport.waitFor("listed", () -> list.getChildCount() == 2);
		assertEquals("1002", list.getAdapter().getItem(0));
		TextView name = list.getChildAt(0).findViewById(R.id.message_textview_contacts);
		assertEquals("Ann", name.getText().toString());

		MessageTestSupport.pickContextItem(list, 0, 4);
		Intent edit = Shadows.shadowOf(home.get()).getNextStartedActivity();
		assertEquals(ContactsEditActivity.class.getName(), edit.getComponent().getClassName());
		// For a known peer the editor gets the contact's id, the one addSipContact returned.
		assertEquals(ann, edit.getLongExtra("contact_id", -1));
		MessageTestSupport.pickContextItem(list, 1, 4);
		Intent add = Shadows.shadowOf(home.get()).getNextStartedActivity();
		// For an unknown peer the same menu item carries the number to add instead of an id.
		assertEquals("1003", add.getStringArrayListExtra("number").get(0));

		NewMessageDetailActivity thread = MessageTestSupport.openConversation(home, "1003").get();
		thread.findViewById(R.id.message_option).findViewById(R.id.right_parent).performClick();
		// The signal's arguments are compared exactly as sent, with the peer's number third.
		assertArrayEquals(new Object[] { "dial_full", 0, "1003", true, false, "" },
				MessageTestSupport.signals("dial_full").get(0));
	}
}
