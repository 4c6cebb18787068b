/*
 * Adds two contacts, then calls the list fragment's context-item handler directly, first starring
 * one contact and then deleting the other after its confirm dialog. Positions shift between the
 * two steps, because the starred contact moves to the top.
 */
package com.garnelio.contacts;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.Context;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.garnelio.HomeActivity;
import com.garnelio.contacts.ui.ContactsListFragment;
import com.garnelio.testutil.ContactsTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The list's context menu: star (favourite) and delete, each with its toast. */
@RunWith(RobolectricTestRunner.class)
public class ContactListActionsTest {

	/**
	 * Builds the menu info a long press on the row would carry and returns it from the fake menu
	 * item, so onContextItemSelected can tell which row was chosen; the looper then runs so the
	 * resulting work is done.
	 */
	private static void menu(ContactsListFragment fragment, ListView list, int itemId, int position) {
		View row = list.getAdapter().getView(position, null, list);
		final ContextMenu.ContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(row, position, list.getAdapter().getItemId(position));
		fragment.onContextItemSelected(new RoboMenuItem(itemId) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return info;
			}
		});
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void starThenDelete() throws Exception {
		Context context = ContactsTestSupport.context();
		ContactsTestSupport.addContact(context, "Anna", "Berg", false, "5550001");
		ContactsTestSupport.addContact(context, "Carl", "Diaz", false, "5550003");
		HomeActivity home = ContactsTestSupport.openContactsTab();
		ContactsListFragment fragment = ContactsTestSupport.contactsFragment(home);
		final ListView list = ContactsTestSupport.contactList(home);
		ContactsTestSupport.waitFor("list", () -> list.getAdapter().getCount() == 2);

		// star Carl: he moves to the favourites on top
		menu(fragment, list, 2, 1);
		ContactsTestSupport.waitFor("starred", () -> "Added successfully".equals(ShadowToast.getTextOfLatestToast())
				&& "Favourites Carl Diaz".equals(ContactsTestSupport.rowText(list, 0)));

		// delete Anna after confirming
		menu(fragment, list, 1, 1);
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ContactsTestSupport.waitFor("deleted", () -> "Deleted".equals(ShadowToast.getTextOfLatestToast())
				&& list.getAdapter().getCount() == 1);
		// Only Carl is left, still under the favourites header.
		assertEquals("Favourites Carl Diaz", ContactsTestSupport.rowText(list, 0));
	}
}
