/*
 * Runnable that marks the activity's conversation as read in the message database and broadcasts
 * an unread-count change only when markRead returns true.
 */
package com.garnelio.message.ui;

import android.content.Intent;

import com.garnelio.message.store.MessageDao;
import com.garnelio.message.store.MessageDbHelper;

class NewMessageRefreshTask implements Runnable {
	final NewMessageDetailActivity activity;

	NewMessageRefreshTask(NewMessageDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		boolean setRead = false;
		MessageDbHelper helper = new MessageDbHelper(activity);
		try {
			MessageDao dao = new MessageDao(helper.getWritableDatabase());
			setRead = dao.markRead(activity, activity.group.getRecipientsText(),
					activity.group.getAccountIdsText());
		} catch (Exception ignored) {
		} finally {
			if (helper != null)
				helper.close();
		}

		if (setRead) {
			Intent intent = new Intent("message.unreadcount.change");
			activity.sendBroadcast(intent);
		}
	}
}
