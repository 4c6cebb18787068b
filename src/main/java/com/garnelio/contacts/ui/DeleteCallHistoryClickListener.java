/*
 * Dialog button handler that moves the deletion of the contact's call history off the UI thread by
 * running DeleteCallHistoryRunnable on the cached thread pool.
 */
package com.garnelio.contacts.ui;

import android.content.DialogInterface;

import com.garnelio.common.ThreadPools;

class DeleteCallHistoryClickListener implements
		DialogInterface.OnClickListener {

	final ContactDetailFragment fragment;
	
	DeleteCallHistoryClickListener(ContactDetailFragment contactdetailfragment) {
		fragment = contactdetailfragment;
	}

	public void onClick(DialogInterface dialoginterface, int i) {
		ThreadPools.executeCached(new DeleteCallHistoryRunnable(this));
	}
}
