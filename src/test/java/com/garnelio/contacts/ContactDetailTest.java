/*
 * Opens the contacts tab with one account and one contact, taps into the contact's detail, dials
 * its number from the row's call button, then stars the contact from the detail's top-bar menu.
 * The list and the menu are checked afterwards to see the favourite take effect in both places.
 */
package com.garnelio.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.garnelio.HomeActivity;
import com.garnelio.R;
import com.garnelio.common.view.OptionMenuItem;
import com.garnelio.contacts.ui.ContactDetailFragment;
import com.garnelio.testutil.ContactsTestSupport;
import com.garnelio.testutil.MessageTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The contact detail: its numbers, the call button dials through the stack, star from its menu. */
@RunWith(RobolectricTestRunner.class)
public class ContactDetailTest {

	@Test
	public void numbersCallAndStar() throws Exception {
		Context context = ContactsTestSupport.context();
		MessageTestSupport.addAccount(0, "Office", "1001", "*97");
		ContactsTestSupport.addContact(context, "Anna", "Berg", false, "5550001");
		HomeActivity home = ContactsTestSupport.openContactsTab();
		final ListView list = ContactsTestSupport.contactList(home);
		ContactsTestSupport.waitFor("list", () -> list.getAdapter().getCount() == 1);
		// Reset before every simulated tap in these tests, since the taps come with no real time
		// between them.
		com.garnelio.common.CommonUtils.resetLastClickTime();
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, list.getAdapter().getItemId(0));
		ShadowLooper.idleMainLooper();
		// Keeps the last ContactDetailFragment the manager holds; if none was added, detail stays
		// null and the next line fails.
		ContactDetailFragment detail = null;
		for (Fragment f : home.getFragmentManager().getFragments()) {
			if (f instanceof ContactDetailFragment) {
				detail = (ContactDetailFragment) f;
			}
		}
		final ListView rows = (ListView) detail.getView().findViewById(R.id.listview);
		// The number is expected at row 1, so the wait needs more than one row and that row's text
		// to carry it.
		ContactsTestSupport.waitFor("numbers", () -> rows.getAdapter().getCount() > 1
				&& ContactsTestSupport.rowText(rows, 1).contains("5550001"));

		View numberRow = rows.getAdapter().getView(1, null, rows);
		com.garnelio.common.CommonUtils.resetLastClickTime();
		numberRow.findViewById(R.id.callbtn).performClick();
		// Passes once MessageTestSupport has seen a signal carrying the dialled number.
		ContactsTestSupport.waitFor("dialled", () -> MessageTestSupport.signalWith("5550001"));

		// star from the detail's menu; the menu then offers to unstar
		ListView menu = ContactsTestSupport.topBarMenu(home, detail.getView());
		// The menu holds five items; position 3 is the star entry, which afterwards becomes the
		// unstar entry.
		assertTrue(menu.getAdapter().getCount() == 5);
		menu.performItemClick(null, 3, 3);
		ContactsTestSupport.waitFor("starred", () -> "Added successfully".equals(ShadowToast.getTextOfLatestToast()));
		// The starred contact's row now reads with the favourites header in front of the name.
		ContactsTestSupport.waitFor("favourite in list", () -> "Favourites Anna Berg".equals(ContactsTestSupport.rowText(list, 0)));
		assertEquals("Remove from favourites", ((OptionMenuItem) ContactsTestSupport.topBarMenu(home, detail.getView()).getAdapter().getItem(3)).getTitle().toString());
	}
}
