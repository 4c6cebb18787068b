package com.garnelio.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ContextMenu;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.garnelio.R;
import com.garnelio.testutil.MessageTestSupport;
import com.garnelio.connect.PhoneJNI;
import com.garnelio.message.ui.MessageFragment;
import com.garnelio.message.ui.NewMessageDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenuItem;

/** Job 6: call the peer of a conversation; add or edit its contact from the list. */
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

	private static RoboMenuItem contextItem(int id, final ListView list, final int position) {
		return new RoboMenuItem(id) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return new AdapterView.AdapterContextMenuInfo(list, position, position);
			}
		};
	}

	@Test
	public void callPeerAndEditOrAddContact() throws Exception {
		long ann = MessageTestSupport.addSipContact(app, "Ann", "1002");
		PhoneJNI.instance().farEnd("msg", 0, "1003", "from a stranger");
		MessageTestSupport.waitFor("stored", () -> MessageTestSupport.stored(app).size() == 1);
		PhoneJNI.instance().farEnd("msg", 0, "1002", "from Ann");
		MessageTestSupport.waitFor("stored", () -> MessageTestSupport.stored(app).size() == 2);
		Activity home = Robolectric.buildActivity(Activity.class).setup().get();
		MessageFragment fragment = new MessageFragment();
		home.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		final ListView list = fragment.getListView();
		MessageTestSupport.waitFor("listed", () -> list.getAdapter().getCount() == 2);
		assertEquals("1002", list.getAdapter().getItem(0));
		TextView name = list.getAdapter().getView(0, null, list).findViewById(R.id.message_textview_contacts);
		assertEquals("Ann", name.getText().toString());

		fragment.onContextItemSelected(contextItem(4, list, 0));
		Intent edit = Shadows.shadowOf(home).getNextStartedActivity();
		assertEquals(ContactsEditActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals(ann, edit.getLongExtra("contact_id", -1));
		fragment.onContextItemSelected(contextItem(4, list, 1));
		Intent add = Shadows.shadowOf(home).getNextStartedActivity();
		assertEquals("1003", add.getStringArrayListExtra("number").get(0));

		list.performItemClick(list, 1, 1);
		NewMessageDetailActivity thread = Robolectric.buildActivity(NewMessageDetailActivity.class,
				Shadows.shadowOf(home).getNextStartedActivity()).setup().get();
		thread.findViewById(R.id.message_option).findViewById(R.id.right_parent).performClick();
		assertTrue(MessageTestSupport.signalWith("1003") || Shadows.shadowOf(thread).getNextStartedActivity() != null);
	}
}
