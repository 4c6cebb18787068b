/*
 * Loads four contacts into the contacts tab and checks the All view's order and section headers,
 * the letter bar's jump, the SIP tab's filter, and search results with their highlight, all on the
 * same list fragment.
 */
package com.garnelio.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garnelio.HomeActivity;
import com.garnelio.R;
import com.garnelio.contacts.ui.ContactItem;
import com.garnelio.contacts.ui.ContactsListFragment;
import com.garnelio.contacts.ui.LettersSelectionBar;
import com.garnelio.testutil.ContactsTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The contacts tab: All (favourites first, A-Z and pinyin sections), SIP tab, search, letter bar. */
@RunWith(RobolectricTestRunner.class)
public class ContactsListTest {

	@Test
	public void allSipSearchAndLetterBar() throws Exception {
		Context context = ContactsTestSupport.context();
		// Bob is the only favourite, and Anna has two numbers yet one row.
		ContactsTestSupport.addContact(context, "Carl", "Diaz", false, "5550003");
		ContactsTestSupport.addContact(context, "三", "张", false, "5550004");
		ContactsTestSupport.addContact(context, "Bob", "Stone", true, "sip:1002");
		ContactsTestSupport.addContact(context, "Anna", "Berg", false, "5550001", "sip:1001");
		HomeActivity home = ContactsTestSupport.openContactsTab();
		final ContactsListFragment fragment = ContactsTestSupport.contactsFragment(home);
		final ListView list = ContactsTestSupport.contactList(home);
		ContactsTestSupport.waitFor("list", () -> list.getAdapter().getCount() == 4);

		// the favourite first under its header, then A, C, and 张三 under Z (pinyin)
		assertEquals("Favourites Bob Stone", ContactsTestSupport.rowText(list, 0));
		assertEquals("A Anna Berg", ContactsTestSupport.rowText(list, 1));
		assertEquals("C Carl Diaz", ContactsTestSupport.rowText(list, 2));
		assertEquals("Z 张三", ContactsTestSupport.rowText(list, 3));

		// the letter bar: touching Z scrolls to 张三
		LettersSelectionBar bar = (LettersSelectionBar) fragment.getView().findViewById(R.id.letterListView);
		assertTrue(bar.getHeight() > 0);
		// Aims at the middle of Z's slot: with, say, 27 letters and a 540 px bar, each slot is 20
		// px, so index 26 gives 26.5 × 20 = 530.
		float y = (LettersSelectionBar.indexOfLetter("Z") + 0.5f) * bar.getHeight() / LettersSelectionBar.sectionLetters.length;
		long now = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
		// A touch may set the selection or only scroll, so the first visible position stands in
		// when nothing is selected; either way it must be 3, the row of 张三.
		assertEquals(3, list.getSelectedItemPosition() < 0 ? list.getFirstVisiblePosition() : list.getSelectedItemPosition());

		// SIP tab: only contacts with a SIP address
		fragment.onMiddleTabSelected();
		ContactsTestSupport.waitFor("sip list", () -> list.getAdapter().getCount() == 2);
		assertEquals("Favourites Bob Stone", ContactsTestSupport.rowText(list, 0));
		assertEquals("A Anna Berg", ContactsTestSupport.rowText(list, 1));
		fragment.onLeftTabSelected();
		ContactsTestSupport.waitFor("all again", () -> list.getAdapter().getCount() == 4);

		// search: focus the box, type, the match shows with the keyword highlighted
		EditText search = (EditText) fragment.getView().findViewById(R.id.search);
		search.requestFocus();
		search.setText("berg");
		// Search results show in a list apart from the contact list.
		final ListView results = (ListView) fragment.getView().findViewById(R.id.list);
		ContactsTestSupport.waitFor("results", () -> results.getVisibility() == View.VISIBLE
				&& results.getAdapter() != null && results.getAdapter().getCount() == 1);
		TextView name = (TextView) results.getAdapter().getView(0, null, results).findViewById(R.id.name);
		assertEquals("Anna Berg", name.getText().toString());
		Spanned spanned = (Spanned) name.getText();
		ForegroundColorSpan[] spans = spanned.getSpans(0, spanned.length(), ForegroundColorSpan.class);
		// One span covers the match and starts at 5, where Berg begins in Anna Berg, though the
		// search was typed in lower case.
		assertEquals(1, spans.length);
		assertEquals(5, spanned.getSpanStart(spans[0]));
		assertEquals("Anna Berg", ((ContactItem) results.getAdapter().getItem(0)).getDisplayName());
	}
}
