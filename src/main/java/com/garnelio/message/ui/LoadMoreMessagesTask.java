/*
 * Loads a page of up to 30 messages starting at the number already held by the adapter, then posts
 * them to the activity's handler with what 0. A page shorter than 30 sets the activity's saving
 * flag.
 */
package com.garnelio.message.ui;

import android.os.Message;

import com.garnelio.common.Logger;
import com.garnelio.message.MessageState;
import com.garnelio.message.data.SmsMessage;

import java.util.List;

class LoadMoreMessagesTask implements Runnable {

	final NewMessageDetailActivity activity;

	LoadMoreMessagesTask(NewMessageDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// The group's recipients and account ids text are stored in MessageState before the page
		// is loaded.
		MessageState.lastRecipient = activity.group.getRecipientsText();
		MessageState.lastSender = activity.group.getAccountIdsText();
		int i = activity.detailAdapter.getCount();
		List<SmsMessage> tempEntitys = activity.loadMessages(i, 30);
		Logger.log("tempEntitys.size:" + tempEntitys.size());
		if (tempEntitys.size() < 30) {
			activity.saving = true;
		}
		Message msg = Message.obtain();
		msg.what = 0;
		msg.obj = tempEntitys;
		activity.handler.sendMessage(msg);

	}
}
