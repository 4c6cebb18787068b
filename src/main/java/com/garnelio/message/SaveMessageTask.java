/*
 * Runnable that stores one incoming message. It builds an SmsMessage from the (account, number,
 * content) triple through buildMessage, using the number as both input and destination. It inserts
 * the message into the database and shows a notification only when the insert returns an id other
 * than -1. Exceptions are printed and dropped, and the helper is closed either way.
 */
package com.garnelio.message;

import android.content.Context;

import com.garnelio.message.data.SmsMessage;
import com.garnelio.message.store.MessageDao;
import com.garnelio.message.store.MessageDbHelper;

class SaveMessageTask implements Runnable {
		private final Object[] args;
		private final Context context;
		final MessageSender sender;

		SaveMessageTask(MessageSender sender, Object[] args, Context context) {
			this.sender = sender;
			this.args = args;
			this.context = context;
		}

		@Override
		public void run() {
			// The casts rely on onMessageReceived having checked the argument types before
			// submitting this task.
			int accid = (Integer) args[0];
			String number = (String) args[1];
			String content = (String) args[2];
			SmsMessage sms = sender.buildMessage(this.context, number,
					number, content, (Integer)args[0]);
			MessageDbHelper helper = new MessageDbHelper(this.context);
			try {
				MessageDao dao = new MessageDao(helper.getWritableDatabase());
				long id = dao.insertDetail(context, sms, true);
				if (id != -1) {
					sender.showNotification(this.context, sms);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (helper != null) {
					helper.close();
				}
			}

		}
	}
