package com.garnelio.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.garnelio.HomeActivity;
import com.garnelio.R;
import com.garnelio.testutil.MessageTestSupport;
import com.garnelio.connect.PhoneJNI;
import com.garnelio.message.data.RecipientList;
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
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.List;

/** Job 2: a message from the far end is stored unread, notified, listed and counted. */
@RunWith(RobolectricTestRunner.class)
public class MessageReceiveTest {
	private Application app;

	@Before
	public void setUp() {
		app = MessageTestSupport.start(true);
	}

	@After
	public void tearDown() throws Exception {
		MessageTestSupport.reset();
	}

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
	public void receivedMessageIsStoredNotifiedAndListed() throws Exception {
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		ShadowNotificationManager notifications = Shadows.shadowOf(manager);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		MessageFragment fragment = (MessageFragment) home.getFragmentManager().findFragmentByTag("message");

		PhoneJNI.instance().farEnd("msg", 0, "1002", "hi there");
		MessageTestSupport.waitFor("stored", () -> MessageTestSupport.stored(app).size() == 1);
		SmsMessage row = MessageTestSupport.stored(app).get(0);
		assertEquals(257, row.getMsgState());
		assertEquals(1, row.getMsgType());
		MessageTestSupport.waitFor("notification", () -> notifications.getNotification(10012) != null);

		final TextView badge = home.findViewById(R.id.message_layout).findViewById(R.id.unread_tag);
		MessageTestSupport.waitFor("badge", () -> badge.getVisibility() == android.view.View.VISIBLE
				&& "1".equals(badge.getText().toString()));
		home.findViewById(R.id.message_layout).performClick();
		final ListView list = fragment.getListView();
		MessageTestSupport.waitFor("listed", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		android.view.View item = list.getAdapter().getView(0, null, list);
		assertEquals("1002", ((TextView) item.findViewById(R.id.message_textview_contacts)).getText().toString());

		// not notified while that conversation is open
		manager.cancelAll();
		RecipientList group = new RecipientList(app);
		group.addRecipient(app, "1002", 0);
		Robolectric.buildActivity(NewMessageDetailActivity.class,
				new Intent(app, NewMessageDetailActivity.class).putExtra("key_group", group).putExtra("key_title", "1002"))
				.setup();
		PhoneJNI.instance().farEnd("msg", 0, "1002", "again");
		MessageTestSupport.waitFor("second stored", () -> MessageTestSupport.stored(app).size() == 2);
		MessageTestSupport.settle(200);
		assertNull(notifications.getNotification(10012));
	}
}
