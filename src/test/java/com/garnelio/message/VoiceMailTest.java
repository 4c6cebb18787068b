/*
 * Checks voicemail-waiting events from the stack. Two "mwi" events, for account indexes 0 and 1,
 * post notification 10014 and give the messages list one voicemail row with a combined count.
 * Tapping that row opens VoiceMailDetailActivity, which lists both accounts. In that list, one
 * account's row opens its account settings and the other's dials its voicemail number through a
 * dial_full signal.
 */
package com.garnelio.message;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.garnelio.HomeActivity;
import com.garnelio.R;
import com.garnelio.testutil.MessageTestSupport;
import com.garnelio.connect.PhoneJNI;
import com.garnelio.message.ui.VoiceMailDetailActivity;
import com.garnelio.settings.activity.AccountEditActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/** MWI counts notify, list the mailboxes per account; a tap dials or opens the account. */
@RunWith(RobolectricTestRunner.class)
public class VoiceMailTest {
	private Application app;

	@Before
	public void setUp() {
		app = MessageTestSupport.start(true);
		// Adds account 1, named Home, next to the account at index 0, so the mailbox screen lists
		// two rows.
		MessageTestSupport.addAccount(1, "Home", "2001", "");
	}

	@After
	public void tearDown() throws Exception {
		MessageTestSupport.reset();
	}

	@Test
	public void mwiNotifiesListsAndDials() throws Exception {
		PhoneJNI.instance().farEnd("mwi", 0, 2, 3, 0, 2);
		PhoneJNI.instance().farEnd("mwi", 1, 1, 1, 0, 1);
		// Lets both events be handled before the notification is checked.
		MessageTestSupport.settle(50);
		assertNotNull(Shadows.shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(10014));
		ActivityController<HomeActivity> home = MessageTestSupport.openMessagesTab();
		final ListView list = MessageTestSupport.conversations(home.get());
		MessageTestSupport.waitFor("voicemail row", () -> list.getChildCount() == 1);
		android.view.View row = list.getChildAt(0);
		assertEquals(android.view.View.VISIBLE, row.findViewById(R.id.voice_icon).getVisibility());
		// The single row shows the voice icon and "(3/4)", the count text these two events
		// produce.
		assertEquals("(3/4)", ((android.widget.TextView) row.findViewById(R.id.message_count)).getText().toString());

		list.performItemClick(row, 0, 0);
		VoiceMailDetailActivity mailbox = MessageTestSupport.opened(home, VoiceMailDetailActivity.class).get();
		ListView boxes = mailbox.findViewById(R.id.voicemail_listview);
		assertEquals(2, boxes.getAdapter().getCount());

		// The click passes a null view, since only the position is used here. Position 1 is Home.
		boxes.performItemClick(null, 1, 1); // Home has no voicemail number
		Intent settings = Shadows.shadowOf(mailbox).getNextStartedActivity();
		assertEquals(AccountEditActivity.class.getName(), settings.getComponent().getClassName());
		// The settings screen gets the tapped account's id as the "accountId" extra. The default
		// of -1 only shows up if the extra is missing.
		assertEquals(1, settings.getIntExtra("accountId", -1));

		boxes.performItemClick(null, 0, 0); // Office dials *97
		// Dialing the voicemail number goes out as a dial_full signal on account 0.
		assertArrayEquals(new Object[] { "dial_full", 0, "*97", true, false, "" },
				MessageTestSupport.signals("dial_full").get(0));
	}
}
