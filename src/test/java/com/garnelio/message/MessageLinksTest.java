/*
 * Checks that the links in a received message's text each open their action when tapped in the
 * conversation view. A far-end message holding a phone number, an e-mail address and a web address
 * is injected through PhoneJNI. The test waits until the message is stored and its bubble is
 * shown. The tap helper then touches a character inside each link, picks an item from the alert
 * dialog the tap opens, and drains the main looper. Each pick is checked through the recorded dial
 * signal or through the intent of the next started activity.
 */
package com.garnelio.message;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.text.Layout;
import android.text.Spannable;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.garnelio.R;
import com.garnelio.testutil.MessageTestSupport;
import com.garnelio.connect.PhoneJNI;
import com.garnelio.message.data.RecipientList;
import com.garnelio.message.ui.NewMessageDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * A phone number, an e-mail address and a web address in one message each open their action
 * (native graphics: the text is laid out as drawn, so a tap lands on the character it aims at).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MessageLinksTest {
	/**
	 * The Application returned by MessageTestSupport.start, used to read back the stored messages.
	 */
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
	 * Taps one link by its text and chooses item number item from the dialog that opens, so the
	 * caller can assert the action straight after.
	 */
	private static void tap(TextView bubble, String link, int item) {
		Spannable text = (Spannable) bubble.getText();
		// One past the link's first character, so the touch lands inside the link's span rather
		// than on its edge. For "5551234" in "Call 5551234, ..." indexOf gives 5, so off is 6.
		int off = text.toString().indexOf(link) + 1;
		Layout layout = bubble.getLayout();
		int line = layout.getLineForOffset(off);
		// Layout coordinates exclude the view's padding, so the total left and top padding are
		// added to turn them into the view coordinates that touch events use.
		float x = layout.getPrimaryHorizontal(off) + bubble.getTotalPaddingLeft();
		// The vertical middle of the offset's line, halfway between its top and bottom.
		float y = (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f + bubble.getTotalPaddingTop();
		// A down followed by an up at the same point forms a click on the link.
		bubble.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		bubble.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		ShadowAlertDialog dialog = Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		// The dialog's title must end with the link text, which proves the touch hit the intended
		// link and not a neighbouring one.
		assertTrue("the tapped link's dialog", dialog.getTitle().toString().endsWith(link));
		dialog.clickOnItem(item);
		// Idling the main looper lets the chosen item's work finish before the caller looks for
		// the signal or the started activity.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void linksOpenTheirActions() throws Exception {
		PhoneJNI.instance().farEnd("msg", 0, "1002", "Call 5551234, mail ann@example.com or see www.example.com today");
		// The helper polls until exactly one message from 1002 is stored; the view is opened only
		// after that.
		MessageTestSupport.waitFor("stored", () -> MessageTestSupport.stored(app).size() == 1);
		NewMessageDetailActivity thread = MessageTestSupport.openConversation(MessageTestSupport.openMessagesTab(), "1002").get();
		final ListView messages = thread.findViewById(R.id.message_listview_detail_entity_context);
		// The bubble is read only once the list shows its single row.
		MessageTestSupport.waitFor("shown", () -> messages.getChildCount() == 1);
		TextView bubble = messages.getChildAt(0).findViewById(R.id.message_textview_detail_content);

		// Item 0 dials. The recorded dial_full signal carries account 0 and the number.
		tap(bubble, "5551234", 0); // call
		assertArrayEquals(new Object[] { "dial_full", 0, "5551234", true, false, "" },
				MessageTestSupport.signals("dial_full").get(0));
		// Item 2 opens a new message screen whose RecipientList extra under "key_group" has the
		// number as its first recipient.
		tap(bubble, "5551234", 2); // message it
		Intent sms = Shadows.shadowOf(thread).getNextStartedActivity();
		assertEquals(NewMessageDetailActivity.class.getName(), sms.getComponent().getClassName());
		assertEquals("5551234", ((RecipientList) sms.getSerializableExtra("key_group")).recipients.get(0));
		// Item 3 opens ContactsEditActivity, with the number as the first entry of the "number"
		// list extra.
		tap(bubble, "5551234", 3); // add contact
		Intent add = Shadows.shadowOf(thread).getNextStartedActivity();
		assertEquals(ContactsEditActivity.class.getName(), add.getComponent().getClassName());
		assertEquals("5551234", add.getStringArrayListExtra("number").get(0));

		// For an e-mail address, item 0 starts ACTION_SENDTO with a mailto: URI.
		tap(bubble, "ann@example.com", 0);
		Intent mail = Shadows.shadowOf(thread).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:ann@example.com", mail.getDataString());

		tap(bubble, "www.example.com", 0);
		Intent web = Shadows.shadowOf(thread).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://www.example.com", web.getDataString());
	}
}
