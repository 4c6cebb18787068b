/*
 * Checks the path a far-end message takes once it is received. The message is stored with fixed
 * state and type values, a notification is posted, the message tab's unread badge shows 1, and the
 * conversation list gets a row for the sender. No notification is posted while that sender's
 * conversation is open. HomeActivity is set up before the message is injected, so its badge and
 * list are there to pick up the new message.
 */
package com.garnelio.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.ListView;
import android.widget.TextView;

import com.garnelio.HomeActivity;
import com.garnelio.R;
import com.garnelio.testutil.MessageTestSupport;
import com.garnelio.connect.PhoneJNI;
import com.garnelio.message.data.SmsMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;

/** A message from the far end is stored unread, notified, listed and counted. */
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

	@Test
	public void receivedMessageIsStoredNotifiedAndListed() throws Exception {
		// The shadow records posted notifications, so the test can look them up by id.
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		ShadowNotificationManager notifications = Shadows.shadowOf(manager);
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
		HomeActivity home = controller.get();

		PhoneJNI.instance().farEnd("msg", 0, "1002", "hi there");
		MessageTestSupport.waitFor("stored", () -> MessageTestSupport.stored(app).size() == 1);
		SmsMessage row = MessageTestSupport.stored(app).get(0);
		// The stored row's state and type must equal these fixed values, 257 and 1.
		assertEquals(257, row.getMsgState());
		assertEquals(1, row.getMsgType());
		// The new-message notification is looked up under id 10012.
		MessageTestSupport.waitFor("notification", () -> notifications.getNotification(10012) != null);

		final TextView badge = home.findViewById(R.id.message_layout).findViewById(R.id.unread_tag);
		MessageTestSupport.waitFor("badge", () -> badge.getVisibility() == android.view.View.VISIBLE
				&& "1".equals(badge.getText().toString()));
		// Clicking the message layout switches HomeActivity to the messages tab, whose
		// conversation list is read next.
		home.findViewById(R.id.message_layout).performClick();
		final ListView list = MessageTestSupport.conversations(home);
		MessageTestSupport.waitFor("listed", () -> list.getChildCount() == 1);
		assertEquals("1002", ((TextView) list.getChildAt(0).findViewById(R.id.message_textview_contacts)).getText().toString());

		// not notified while that conversation is open
		manager.cancelAll();
		// The conversation with 1002 is opened on the same HomeActivity controller before the
		// second message arrives.
		MessageTestSupport.openConversation(controller, "1002");
		PhoneJNI.instance().farEnd("msg", 0, "1002", "again");
		MessageTestSupport.waitFor("second stored", () -> MessageTestSupport.stored(app).size() == 2);
		// Waiting on a condition cannot show that something is absent, so a fixed settle time
		// gives a notification the chance to appear before the null check.
		MessageTestSupport.settle(200);
		assertNull(notifications.getNotification(10012));
	}
}
