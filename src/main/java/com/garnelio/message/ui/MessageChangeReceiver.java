/*
 * Applies insert and update broadcasts to the open conversation. A message counts only when its
 * group number and account index equal the activity group's recipients text and account ids text.
 * Inserts go to the adapter at index -1 and can raise a tappable banner; updates go to notifyItem.
 */
package com.garnelio.message.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.garnelio.R;
import com.garnelio.common.ThreadPools;
import com.garnelio.message.data.SmsMessage;

class MessageChangeReceiver extends BroadcastReceiver {
	final NewMessageDetailActivity activity;

	MessageChangeReceiver(NewMessageDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		// Senders must include key_change_type, because the value is compared below without a null
		// check.
		String changeType = intent.getStringExtra("key_change_type");

		if (changeType.equals("key_insert")) {
			SmsMessage message = (SmsMessage) intent
					.getSerializableExtra("key_data_item");

			if ((message == null) || (message.getGroupNumber() == null))
				return;
			if ((!message.getGroupNumber().equals(
					this.activity.group.getRecipientsText()))
					|| (!message.getAccountIndex().equals(
							this.activity.group.getAccountIdsText())))
				return;

			this.activity.detailAdapter.notifyItemAt(-1, message);

			// The banner needs the newest row off screen and message type 1. With 15 rows, a last
			// visible position of 10 shows it and 14 does not.
			if (this.activity.detailList.getLastVisiblePosition() < this.activity.detailAdapter
					.getCount() - 1) {

				if (message.getMsgType() == 1) {
					this.activity.toastView.setVisibility(View.VISIBLE);
					String string = this.activity
							.getString(R.string.new_message);
					this.activity.toastView.setText(string + " :  "
							+ message.getContent());
					this.activity.toastView
							.setOnClickListener(new ScrollToLatestClickListener(this));
				}
			}
			// The state is switched from 257 to 258 on this object before it goes to
			// MessageDeleteTask, which writes it back through updateDetail.
			if (message.getMsgState() == 257) {
				message.setMsgState(258);
				ThreadPools.execute(new MessageDeleteTask(this, message),
						true);
			}
		}
		// This is a plain if rather than else-if, but only one of the two type strings can match.
		if (changeType.equals("key_update")) {
			SmsMessage message = (SmsMessage) intent
					.getSerializableExtra("key_data_item");

			if ((message == null) || (message.getGroupNumber() == null))
				return;
			if ((!message.getGroupNumber().equals(
					this.activity.group.getRecipientsText()))
					|| (!message.getAccountIndex().equals(this.activity.group.getAccountIdsText())))
				return;
			this.activity.detailAdapter.notifyItem(message);
		}
	}
}
