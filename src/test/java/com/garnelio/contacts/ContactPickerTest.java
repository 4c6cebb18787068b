/*
 * Opens ContactsSelectActivity with the extras its callers pass, taps rows in its expandable list,
 * and reads the outcome from the activity's result and from ContactsHelper's static selected and
 * deselected lists. One test covers a SIP-only multi-select with a preselected number and a limit,
 * the other single-select mode, where one tap finishes the picker.
 */
package com.garnelio.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ExpandableListView;

import com.garnelio.R;
import com.garnelio.contacts.ui.Contact;
import com.garnelio.contacts.ui.ContactsSelectActivity;
import com.garnelio.testutil.ContactsTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

/** The contact picker, opened as its callers open it; the chosen contacts reach the caller through ContactsHelper. */
@RunWith(RobolectricTestRunner.class)
public class ContactPickerTest {

	/**
	 * Builds the activity through its full startup with the given intent, then waits until there
	 * is at least one group and the last group has children, so the list is ready to tap.
	 */
	private static ContactsSelectActivity open(Intent intent) throws Exception {
		ContactsSelectActivity picker = Robolectric.buildActivity(ContactsSelectActivity.class, intent).setup().get();
		final ExpandableListView list = (ExpandableListView) picker.findViewById(R.id.expandlist);
		ContactsTestSupport.waitFor("contacts loaded", () -> list.getExpandableListAdapter().getGroupCount() > 0
				&& list.getExpandableListAdapter().getChildrenCount(list.getExpandableListAdapter().getGroupCount() - 1) > 0);
		return picker;
	}

	/**
	 * Keeps the contacts' order, so the assertion also checks order.
	 */
	private static List<String> numbers(List<Contact> contacts) {
		List<String> out = new ArrayList<String>();
		for (Contact c : contacts) {
			out.add(c.getNumber());
		}
		return out;
	}

	@Test
	public void blfMultiSelectSipOnlyWithLimit() throws Exception {
		Context context = ContactsTestSupport.context();
		// Anna has only a SIP address, Carl a SIP address and a phone number, Eva only a phone
		// number.
		ContactsTestSupport.addContact(context, "Anna", "Berg", false, "sip:1001");
		ContactsTestSupport.addContact(context, "Carl", "Dahl", false, "sip:1002", "5550002");
		ContactsTestSupport.addContact(context, "Eva", "Falk", false, "5550003");
		// as BlfAddClickListener opens it: SIP only, 1001 already a BLF number, one more slot
		Intent intent = new Intent(context, ContactsSelectActivity.class);
		intent.putExtra("sip_phone_only", true);
		intent.putExtra("selected_limit", 1);
		ArrayList<String> chosen = new ArrayList<String>();
		chosen.add("1001");
		intent.putStringArrayListExtra("selected_numbers", chosen);
		ContactsSelectActivity picker = open(intent);
		ExpandableListView list = (ExpandableListView) picker.findViewById(R.id.expandlist);

		ContactsTestSupport.tapRow(list, 0); // expand "no group"
		// The expanded list shows the group row plus Anna's and Carl's SIP entries; Carl's phone
		// number and Eva are left out.
		assertEquals("SIP entries only", 3, list.getAdapter().getCount());
		// The count of one in the Done label comes from the preselected 1001.
		assertEquals(picker.getString(R.string.done) + "(1)", ((android.widget.Button) picker.findViewById(R.id.done)).getText().toString());
		// The two entries may come in either order, so the row holding 1002 is chosen by its text.
		ContactsTestSupport.tapRow(list, ContactsTestSupport.rowText(list, 1).contains("1002") ? 1 : 2); // Carl's SIP address
		picker.findViewById(R.id.done).performClick();

		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(picker).getResultCode());
		// The preselected number comes first, then the tapped one; nothing was unselected, so the
		// deselected list stays empty.
		assertEquals(java.util.Arrays.asList("1001", "1002"), numbers(ContactsHelper.getSelectedContacts()));
		assertTrue(ContactsHelper.getDeselectedContacts().isEmpty());
	}

	@Test
	public void singleSelectReturnsTappedContact() throws Exception {
		Context context = ContactsTestSupport.context();
		ContactsTestSupport.addContact(context, "Anna", "Berg", false, "5550001");
		ContactsTestSupport.addContact(context, "Carl", "Dahl", false, "sip:1002");
		// as CallForwardSettings.startContactPicker opens it
		Intent intent = new Intent(context, ContactsSelectActivity.class);
		intent.putExtra("single_select_mode", true);
		ContactsSelectActivity picker = open(intent);
		ExpandableListView list = (ExpandableListView) picker.findViewById(R.id.expandlist);

		ContactsTestSupport.tapRow(list, 0);
		// With no SIP filter both contacts show beside the group row; a single tap ends the picker
		// without a Done click.
		assertEquals(3, list.getAdapter().getCount());
		int carl = ContactsTestSupport.rowText(list, 1).contains("1002") ? 1 : 2;
		ContactsTestSupport.tapRow(list, carl);

		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(picker).getResultCode());
		List<Contact> result = ContactsHelper.getSelectedContacts();
		assertEquals(1, result.size());
		// The picked SIP entry comes back without its sip: prefix, and the display name joins
		// first and last names.
		assertEquals("1002", result.get(0).getNumber());
		assertEquals("Carl Dahl", result.get(0).getDisplayName());
	}
}
