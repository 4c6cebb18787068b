/*
 * Routes taps on the contact detail popup by row position, after the popup is dismissed. Row 0
 * opens the editor, row 1 logs and asks to confirm deleting the contact, and row 2 asks to confirm
 * clearing call history. Row 3 deletes the contact in the background with no confirmation step.
 * Other positions do nothing.
 */
package com.garnelio.contacts.ui;

import android.view.View;
import android.widget.AdapterView;

import com.garnelio.common.Logger;

class ContactDetailItemClickListener implements android.widget.AdapterView.OnItemClickListener {

	final ContactDetailFragment fragment;

	ContactDetailItemClickListener(ContactDetailFragment contactDetailFragment) {
		fragment = contactDetailFragment;
	}

	public void onItemClick(AdapterView adapterview, View view, int index, long id) {
		fragment.topBar.dismissPopup();
		// The case numbers must follow the order of the popup's rows.
		switch (index) {
		case 0:
			fragment.openEditor(fragment.contactId);
			break;

		case 1:
			Logger.log("ContactDetailFragment", (new StringBuilder("click delete contact id:")).append(fragment.contactId).toString());
			fragment.confirmDeleteContact(fragment.contactId);
			break;

		case 2:
			fragment.confirmDeleteCallHistory();
			break;

		case 3:
			fragment.deleteContactInBackground(fragment.contactId);
			break;

		default:
			break;
		}
	}
}
