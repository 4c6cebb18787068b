/*
 * Holds the name and snippet views of one LdapResultAdapter row so that recycled rows skip
 * findViewById. owner records the creating adapter.
 */
package com.garnelio.contacts.ui;

import android.widget.TextView;

class LdapViewHolder {
	TextView nameView;
	TextView snippetView;

	final LdapResultAdapter owner;

	LdapViewHolder(LdapResultAdapter ldapresultadapter) {
		owner = ldapresultadapter;
	}
}
