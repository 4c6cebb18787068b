/*
 * Deletes, on a background thread, every record that listTrashed returns for the conversation's
 * recipients text and account ids text, one deleteDetail call per record. The database helper is
 * closed afterwards in every case.
 */
package com.garnelio.message.ui;

import android.util.Log;

import com.garnelio.message.data.SmsMessage;
import com.garnelio.message.store.MessageDao;
import com.garnelio.message.store.MessageDbHelper;

import java.util.List;

class TrashClearTask implements Runnable{
    final NewMessageDetailActivity activity;

    TrashClearTask(NewMessageDetailActivity activity) {
		super();
		this.activity = activity;
	}
	public void run() {
        MessageDbHelper messageDbHelper = new MessageDbHelper(activity);
        try {
            MessageDao messageDao = new MessageDao(messageDbHelper.getWritableDatabase());

            // This is the same query that TrashLoader reads and that DraftSaveTask clears before
            // saving.
            List<SmsMessage> list = messageDao.listTrashed(this.activity.group.getRecipientsText(),this.activity.group.getAccountIdsText());
            Log.d("message", "delete tash");
            for (SmsMessage item : list) {
                messageDao.deleteDetail(item);
            }

        } catch (Exception ex) {
        } finally {
            if (messageDbHelper != null)
                messageDbHelper.close();
        }
	}
}
