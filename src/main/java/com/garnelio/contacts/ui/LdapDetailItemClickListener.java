/*
 * Handles taps in the LDAP contact detail popup. The popup is dismissed first, and only row 0
 * acts, by calling the fragment's saveContact.
 */
package com.garnelio.contacts.ui;

import android.view.View;
import android.widget.AdapterView;

class LdapDetailItemClickListener implements android.widget.AdapterView.OnItemClickListener {

	final LdapContactDetailFragment fragment;

	LdapDetailItemClickListener(LdapContactDetailFragment ldapcontactdetailfragment) {
		fragment = ldapcontactdetailfragment;
	}

	public void onItemClick(AdapterView adapterview, View view, int index, long id) {
		fragment.optionView.dismissPopup();
		// Positions other than 0 only close the popup.
		switch (index) {
		case 0:
			fragment.saveContact();
			break;

		default:
			break;
		}
	}
}
