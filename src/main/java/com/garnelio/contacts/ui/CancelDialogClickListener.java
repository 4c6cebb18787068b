/*
 * Dialog button listener whose onClick takes no action; it only stores the detail fragment it was
 * built for.
 */
package com.garnelio.contacts.ui;

import android.content.DialogInterface;

class CancelDialogClickListener implements DialogInterface.OnClickListener {
	final ContactDetailFragment fragment;
	CancelDialogClickListener(ContactDetailFragment contactdetailfragment) {
		fragment = contactdetailfragment;
	}

	public void onClick(DialogInterface dialoginterface, int i) {
	}
}
