package com.garnelio.message;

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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** Job 5: a phone number, an e-mail address and a web address in a message each open their action. */
@RunWith(RobolectricTestRunner.class)
public class MessageLinksTest {
	private Application app;

	@Before
	public void setUp() {
		app = MessageTestSupport.start(true);
	}

	@After
	public void tearDown() throws Exception {
		MessageTestSupport.reset();
	}

	private static void tap(TextView bubble, String link, int item) {
		Spannable text = (Spannable) bubble.getText();
		int off = text.toString().indexOf(link) + 1;
		Layout layout = bubble.getLayout();
		int line = layout.getLineForOffset(off);
		float x = layout.getPrimaryHorizontal(off) + bubble.getTotalPaddingLeft();
		float y = (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f + bubble.getTotalPaddingTop();
		LinkMovement.sharedInstance().onTouchEvent(bubble, text, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		LinkMovement.sharedInstance().onTouchEvent(bubble, text, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void linksOpenTheirActions() throws Exception {
		// one link a message, so the bubble is all link wherever the tap lands
		final String[] texts = { "5551234", "ann@example.com", "www.example.com" };
		for (int i = 0; i < texts.length; i++) {
			final int count = i + 1;
			PhoneJNI.instance().farEnd("msg", 0, "1002", texts[i]);
			MessageTestSupport.waitFor("stored", () -> MessageTestSupport.stored(app).size() == count);
		}
		RecipientList group = new RecipientList(app);
		group.addRecipient(app, "1002", 0);
		NewMessageDetailActivity thread = Robolectric.buildActivity(NewMessageDetailActivity.class,
				new Intent(app, NewMessageDetailActivity.class).putExtra("key_group", group).putExtra("key_title", "1002"))
				.setup().get();
		final ListView messages = thread.findViewById(R.id.message_listview_detail_entity_context);
		MessageTestSupport.waitFor("shown", () -> messages.getChildCount() == 3);
		TextView bubble = messages.getChildAt(0).findViewById(R.id.message_textview_detail_content);

		tap(bubble, "5551234", 0); // call
		assertTrue(MessageTestSupport.signalWith("5551234")
				|| Shadows.shadowOf(thread).getNextStartedActivity() != null);
		tap(bubble, "5551234", 2); // message it
		Intent sms = Shadows.shadowOf(thread).getNextStartedActivity();
		assertEquals(NewMessageDetailActivity.class.getName(), sms.getComponent().getClassName());
		assertEquals("5551234", ((RecipientList) sms.getSerializableExtra("key_group")).recipients.get(0));
		tap(bubble, "5551234", 3); // add contact
		Intent add = Shadows.shadowOf(thread).getNextStartedActivity();
		assertEquals(ContactsEditActivity.class.getName(), add.getComponent().getClassName());
		assertEquals("5551234", add.getStringArrayListExtra("number").get(0));

		bubble = messages.getChildAt(1).findViewById(R.id.message_textview_detail_content);
		tap(bubble, "ann@example.com", 0);
		Intent mail = Shadows.shadowOf(thread).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:ann@example.com", mail.getDataString());

		bubble = messages.getChildAt(2).findViewById(R.id.message_textview_detail_content);
		tap(bubble, "www.example.com", 0);
		Intent web = Shadows.shadowOf(thread).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertTrue(web.getDataString().contains("www.example.com"));
	}
}
