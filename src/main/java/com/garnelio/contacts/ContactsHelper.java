package com.garnelio.contacts;

import com.garnelio.contacts.ui.Contact;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the contact picker's (ContactsSelectActivity) result to the screen that opened it: the
 * contacts chosen, and in multi-select the ones the user unticked from a preselection.
 */
public class ContactsHelper {
	private static final List<Contact> selected = new ArrayList<Contact>();
	private static final List<Contact> deselected = new ArrayList<Contact>();

	public static synchronized void setSelectedContact(Contact contact) {
		selected.clear();
		deselected.clear();
		if (contact != null) {
			selected.add(contact);
		}
	}

	public static synchronized void setSelectedContacts(List<Contact> selectedContacts, List<Contact> deselectedContacts) {
		selected.clear();
		deselected.clear();
		if (selectedContacts != null) {
			selected.addAll(selectedContacts);
		}
		if (deselectedContacts != null) {
			deselected.addAll(deselectedContacts);
		}
	}

	public static synchronized List<Contact> getSelectedContacts() {
		return new ArrayList<Contact>(selected);
	}

	public static synchronized List<Contact> getDeselectedContacts() {
		return new ArrayList<Contact>(deselected);
	}
}
