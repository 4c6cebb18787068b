/*
 * Applies list changes to MessageAdapter's messages on the thread that created this handler, then
 * calls notifyDataSetChanged. What 0 copies a state onto items with the same message id. What 1
 * removes a list of items, 2 inserts one item and 3 clears the list.
 */
package com.garnelio.message.ui;

import android.os.Handler;
import android.os.Message;

import com.garnelio.message.data.SmsMessage;

import java.util.List;

class MessageListHandler extends Handler {
	final MessageAdapter adapter;

	MessageListHandler(MessageAdapter messageAdapter) {
		super();
		this.adapter = messageAdapter;
	}

	public void handleMessage(Message msg) {
		if (msg.what == 0) {
			SmsMessage message = (SmsMessage) msg.obj;
			for (SmsMessage item : this.adapter.messages) {
				if (item.getMessageId() == message.getMessageId()) {
					item.setMsgState(message.getMsgState());
				}
			}
			this.adapter.notifyDataSetChanged();
		}
		if (msg.what == 1) {
			List list = (List) msg.obj;
			this.adapter.messages.removeAll(list);
			this.adapter.notifyDataSetChanged();
		}
		if (msg.what == 3) {
			this.adapter.messages.clear();
			this.adapter.notifyDataSetChanged();
		}
		if (msg.what == 2) {
			SmsMessage message = (SmsMessage) msg.obj;
			// An arg1 of -1 appends; any other value is the insert position, so 0 puts the message
			// at the top.
			int index = msg.arg1;
			if (index != -1)
				this.adapter.messages.add(index, message);
			else
				this.adapter.messages.add(message);
			this.adapter.notifyDataSetChanged();
		}
	}

}
