/*
 * Deletes call history for the fragment's seenNumbers and posts message 3, with arg1 set to 1 on
 * success and 0 otherwise.
 */
package com.garnelio.contacts.ui;

import android.os.Message;

import com.garnelio.callhistory.db.CallHistoryDao;

class DeleteCallHistoryRunnable implements Runnable {
	
	final DeleteCallHistoryClickListener parent;
	
	DeleteCallHistoryRunnable(DeleteCallHistoryClickListener deletecallhistoryclicklistener) {
		parent = deletecallhistoryclicklistener;
	}

	public void run() {
		Message message = new Message();
		message.what = 3;
		boolean bSuccess = false;
		try {
			bSuccess = CallHistoryDao.deleteHistoryByNumbers(parent.fragment.context, parent.fragment.seenNumbers);
		} finally{
			message.arg1 = bSuccess ? 1 : 0;
			parent.fragment.uiHandler.sendMessage(message);	
		}
		
	}
}
