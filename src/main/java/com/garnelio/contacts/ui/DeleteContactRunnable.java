/*
 * Deletes one contact through ContactsHelper and posts message 1 to the fragment's handler, with
 * arg1 set to 1 for success and 0 otherwise.
 */
package com.garnelio.contacts.ui;

import android.os.Message;

import com.garnelio.contacts.dialpad.ContactsHelper;

class DeleteContactRunnable implements Runnable {
   final DeleteContactClickListener parent;
	private final long contactId;

	DeleteContactRunnable(DeleteContactClickListener deletecontactclicklistener, long contactId) {
		parent = deletecontactclicklistener;
		this.contactId = contactId;
	}

	public void run() {
		Message message = new Message();
		message.what = 1;
		boolean bSuccess = true;
		try {
			bSuccess = ContactsHelper.deleteContact(parent.fragment.context,
					contactId);

		} finally {
			// Posting in finally means the handler is notified whether deleteContact returns or
			// throws.
			message.arg1 = bSuccess ? 1 : 0;
			parent.fragment.uiHandler.sendMessage(message);
		}
	}
     
	
}
