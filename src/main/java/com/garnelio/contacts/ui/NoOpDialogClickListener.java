/*
 * Dialog button listener whose onClick does nothing; it only keeps the detail fragment passed to
 * its constructor.
 */
package com.garnelio.contacts.ui;

import android.content.DialogInterface;

class NoOpDialogClickListener implements DialogInterface.OnClickListener {

	final ContactDetailFragment fragment;
	
	NoOpDialogClickListener(ContactDetailFragment contactdetailfragment) {
		fragment = contactdetailfragment;
	}

	public void onClick(DialogInterface dialoginterface, int i) {

	}
}
