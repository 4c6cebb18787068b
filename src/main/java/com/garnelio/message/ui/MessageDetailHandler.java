/*
 * Handles result messages for the detail screen on the handler's thread. what 2 may show the
 * message list and dismisses the progress dialog. what 0 prepends a page of messages posted by
 * LoadMoreMessagesTask and keeps the scroll position. what 1 fills the edit box with the first
 * message's content and places the cursor at its end. Other codes are ignored.
 */
package com.garnelio.message.ui;

import android.os.Handler;
import android.os.Message;

import com.garnelio.message.data.SmsMessage;

import java.util.List;

class MessageDetailHandler extends Handler {
	final NewMessageDetailActivity activity;

	MessageDetailHandler(NewMessageDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message paramMessage) {
		switch (paramMessage.what) {
		case 2:
			// Below 30 rows in the adapter, the sending flag is set and the list is shown; the
			// progress dialog is dismissed if showing whatever the count.
			if (this.activity.detailAdapter.getCount() < 30) {
				this.activity.sending = true;
				this.activity.showMessageList();
			}

			if ((this.activity.progressDialog != null)
					&& (this.activity.progressDialog.isShowing())) {
				this.activity.progressDialog.dismiss();
			}
			break;
		case 0:
			int firstVisibleIndex = this.activity.detailList
					.getFirstVisiblePosition();
			// Distance from the first visible row to the end of the list. With 40 rows and row 10
			// first visible this is 30; after 30 rows are prepended the count is 70, so the
			// selection becomes 40, the same row as before.
			int lastIndex = this.activity.detailAdapter.getCount()
					- firstVisibleIndex;
			List<SmsMessage> temp = (List<SmsMessage>) paramMessage.obj;
			this.activity.detailAdapter.insertMessages(0, temp);

			// keep the previously visible rows in place after prepending older messages
			this.activity.detailList.setSelection(this.activity.detailAdapter
					.getCount() - lastIndex);
			this.activity.sending = false;

			// The selection menu is rebuilt with the adapter's current checked count after the
			// insertion.
			this.activity.optionView.setMenuItemsWithCount(this.activity.buildSelectMenu(),
					this.activity.detailAdapter.getCheckedCount());
			break;
		case 1:
			List<SmsMessage> tempEntitys = (List<SmsMessage>) paramMessage.obj;
			// The posted list must hold at least one message, since only its first element is
			// read.
			this.activity.contentEdit
					.setText(tempEntitys.get(0).getContent());
			this.activity.tempContent = null;
			// Places the cursor after the last character of the inserted text.
			this.activity.contentEdit.setSelection(tempEntitys
					.get(0).getContent().length());
			break;
		default:
			break;
		}
	}
}
