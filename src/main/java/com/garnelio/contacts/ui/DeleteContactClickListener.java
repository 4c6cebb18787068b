/*
 * Confirmation handler for deleting one contact. It logs the id it was given and hands the delete
 * to DeleteContactRunnable on the cached thread pool, so the dialog callback returns without
 * waiting.
 */
package com.garnelio.contacts.ui;

import android.content.DialogInterface;

import com.garnelio.common.Logger;
import com.garnelio.common.ThreadPools;

class DeleteContactClickListener implements DialogInterface.OnClickListener {

	final ContactDetailFragment fragment;
	private final long contactId;

	DeleteContactClickListener(ContactDetailFragment contactdetailfragment, long id) {
		fragment = contactdetailfragment;
		contactId = id;
	}

	public void onClick(DialogInterface dialoginterface, int i) {
		Logger.d("ContactDetailFragment", "click yes delete conatct id :" + contactId);
		ThreadPools.executeCached(new DeleteContactRunnable(this, contactId));
	}
}
