/*
 * Saves an outgoing message in the background and queues it with MessageService. With one
 * recipient, a single record is both stored and queued. A group gets one stored record with state
 * 4, addressed to the whole group, plus an unstored copy per recipient. SaveCompleteTask then runs
 * on the UI thread.
 */
package com.garnelio.message.ui;

import android.util.Log;

import com.garnelio.message.MessageService;
import com.garnelio.message.data.SmsMessage;
import com.garnelio.message.store.MessageDao;
import com.garnelio.message.store.MessageDbHelper;

class MessageSaveTask implements Runnable {
    final NewMessageDetailActivity activity;
    private final String text;
    private final boolean silent;

    MessageSaveTask(NewMessageDetailActivity activity, String text, boolean silent) {
		this.activity = activity;
		this.text = text;
		this.silent = silent;
	}
	public void run() {
		MessageDbHelper messageDbHelper = new MessageDbHelper(activity);
		try {
			MessageDao messageDao = new MessageDao(
					messageDbHelper.getWritableDatabase());
			long now = System.currentTimeMillis();
			if (activity.group.recipients.size() == 1) {
				SmsMessage message = activity.buildMessage(now, activity.group.getRecipientsText(),
						activity.group.recipients.get(0), text,activity.group.getAccountIdsText());
				messageDao.insertDetail(activity, message, this.silent);
				MessageService.getInstance().enqueueMessage(message);
			} else {
				// one stored record for the group, then one queued copy per recipient
				SmsMessage sm = activity.buildMessage(now, activity.group.getRecipientsText(),
						activity.group.getRecipientsText(), this.text,activity.group.getAccountIdsText());
				sm.setMsgState(4);

				messageDao.insertDetail(activity, sm, this.silent);

				Log.d("sss", activity.group.recipients.size() + "    size ="); 
				for (int i = 0; i < activity.group.recipients.size(); i++) {

					String peer = activity.group.recipients.get(i);

					// Recipients and accountIds are read by the same index, so accountIds needs at
					// least as many entries. For recipients [A, B] with ids [1, 2], A is queued on
					// account 1 and B on account 2.
					SmsMessage se = activity.buildMessage(now,
							activity.group.getRecipientsText(), peer, text,"" + activity.group.accountIds.get(i));
					// Each queued copy gets id -1 instead of a database id; only the group record
					// was inserted.
					se.setMessageId(-1L);
					MessageService.getInstance().enqueueMessage(se);
				}
			}
		} catch (Exception ex) {
			Log.e("MessageSaveTask", "Saving outgoing message failed", ex);
			return;
		} finally {
			if (messageDbHelper != null)
				messageDbHelper.close();
		}
		// Runs only when the save succeeded; a failed save returns above.
		activity.runOnUiThread(new SaveCompleteTask(this, silent));
	}
}
