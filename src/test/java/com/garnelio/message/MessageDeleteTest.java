package com.garnelio.message;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ContextMenu;
import android.widget.AdapterView;
import android.widget.ListView;

import com.garnelio.R;
import com.garnelio.testutil.MessageTestSupport;
import com.garnelio.common.CommonUtils;
import com.garnelio.connect.PhoneJNI;
import com.garnelio.message.data.SmsMessage;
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
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 4: delete one conversation, several with select all; copy, forward, delete in a thread. */
@RunWith(RobolectricTestRunner.class)
public class MessageDeleteTest {
	private Application app;

	@Before
	public void setUp() throws Exception {
		app = MessageTestSupport.start(true);
		String[] peers = { "1002", "1003", "1004", "1002" };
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

	private static RoboMenuItem contextItem(int id, final ListView list, final int position) {
		return new RoboMenuItem(id) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return new AdapterView.AdapterContextMenuInfo(list, position, position);
			}
		};
	}

	private static void confirm() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void deleteOneThenSelectAllInList() throws Exception {
		Activity home = Robolectric.buildActivity(Activity.class).setup().get();
		MessageFragment fragment = new MessageFragment();
		home.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		final ListView list = fragment.getListView();
		MessageTestSupport.waitFor("listed", () -> list.getAdapter().getCount() == 3);

		fragment.onContextItemSelected(contextItem(2, list, 0));
		confirm();
		MessageTestSupport.waitFor("one deleted", () -> list.getAdapter().getCount() == 2
				&& MessageTestSupport.stored(app).size() == 2);
		for (SmsMessage m : MessageTestSupport.stored(app)) {
			assertEquals(false, "1002".equals(m.getGroupNumber()));
		}

		fragment.onContextItemSelected(contextItem(3, list, 0));
		MessageTestSupport.pickSelectMenu(home, home.findViewById(R.id.message_option), 1234);
		home.findViewById(R.id.message_option).findViewById(R.id.right_select_parent).performClick();
		confirm();
		MessageTestSupport.waitFor("all deleted", () -> list.getAdapter().getCount() == 0
				&& MessageTestSupport.stored(app).isEmpty());
	}

	@Test
	public void copyForwardAndDeleteInThread() throws Exception {
		Activity home = Robolectric.buildActivity(Activity.class).setup().get();
		MessageFragment fragment = new MessageFragment();
		home.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		final ListView conversations = fragment.getListView();
		MessageTestSupport.waitFor("listed", () -> conversations.getAdapter().getCount() == 3);
		int pos = 0;
		while (!"1002".equals(conversations.getAdapter().getItem(pos))) {
			pos++;
		}
		conversations.performItemClick(conversations, pos, pos);
		Intent open = Shadows.shadowOf(home).getNextStartedActivity();
		NewMessageDetailActivity thread = Robolectric.buildActivity(NewMessageDetailActivity.class, open).setup().get();
		final ListView messages = thread.findViewById(R.id.message_listview_detail_entity_context);
		MessageTestSupport.waitFor("thread loaded", () -> messages.getAdapter().getCount() == 2);

		// long press the first message, copy it
		messages.getOnItemLongClickListener().onItemLongClick(messages, null, 0, 0);
		thread.findViewById(R.id.copy).performClick();
		ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("text 0", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

		// forward it: a new message screen with the text
		messages.getOnItemLongClickListener().onItemLongClick(messages, null, 0, 0);
		CommonUtils.resetLastClickTime();
		thread.findViewById(R.id.forward).performClick();
		Intent forward = Shadows.shadowOf(thread).getNextStartedActivity();
		assertEquals("text 0", forward.getStringExtra("message_content"));

		// select all, delete the selected
		thread = Robolectric.buildActivity(NewMessageDetailActivity.class, open).setup().get();
		final ListView again = thread.findViewById(R.id.message_listview_detail_entity_context);
		MessageTestSupport.waitFor("thread loaded", () -> again.getAdapter().getCount() == 2);
		again.getOnItemLongClickListener().onItemLongClick(again, null, 0, 0);
		MessageTestSupport.pickSelectMenu(thread, thread.findViewById(R.id.message_option), 1234);
		CommonUtils.resetLastClickTime();
		thread.findViewById(R.id.message_option).findViewById(R.id.right_select_parent).performClick();
		confirm();
		MessageTestSupport.waitFor("thread emptied", () -> again.getAdapter().getCount() == 0
				&& MessageTestSupport.stored(app).size() == 2);
	}
}
