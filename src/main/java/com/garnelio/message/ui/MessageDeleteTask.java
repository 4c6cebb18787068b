/*
 * Writes a changed message back to the database with updateDetail on a background thread;
 * MessageChangeReceiver uses it to store the state it has just set. The helper is closed in every
 * case.
 */
package com.garnelio.message.ui;

import com.garnelio.message.data.SmsMessage;
import com.garnelio.message.store.MessageDao;
import com.garnelio.message.store.MessageDbHelper;

class MessageDeleteTask implements Runnable {
    final MessageChangeReceiver receiver;
    private final SmsMessage item;

	MessageDeleteTask(MessageChangeReceiver messageChangeReceiver, SmsMessage item) {
		super();
		this.receiver = messageChangeReceiver;
		this.item = item;
	}

	public void run() {
		MessageDbHelper messageDbHelper = new MessageDbHelper(this.receiver.activity);
		try {
			MessageDao messageDao = new MessageDao(messageDbHelper.getWritableDatabase());

			messageDao.updateDetail(this.receiver.activity, this.item, false);
		} catch (Exception ex) {
		} finally {
			if (messageDbHelper != null)
				messageDbHelper.close();
		}
	}
}
