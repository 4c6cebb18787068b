/*
 * Deletes the given comma-separated message ids from the database off the UI thread, then posts
 * message 2 to the activity's handler.
 */
package com.garnelio.message.ui;

import com.garnelio.message.store.MessageDao;
import com.garnelio.message.store.MessageDbHelper;

class DeleteIdsTask implements Runnable {
    final DeleteConfirmClickListener listener;
    private final String ids;

    DeleteIdsTask(DeleteConfirmClickListener listener, String ids) {
		this.listener = listener;
		this.ids = ids;
	}

	public void run() {
		MessageDbHelper messageDbHelper = new MessageDbHelper(listener.activity);
		try {
			MessageDao messageDao = new MessageDao(
					messageDbHelper.getWritableDatabase());
			messageDao.deleteDetails(ids);
		} catch (Exception ex) {

		} finally {
			// The helper is closed whether or not the delete went through, and message 2 is sent
			// in both cases.
			if (messageDbHelper != null)
				messageDbHelper.close();
		}

		listener.activity.handler.sendEmptyMessage(2);
	}
}
