/*
 * Confirms deletion of the checked messages. It shows a progress dialog, removes the messages from
 * the list at once and leaves selection mode. It then hands a comma-separated id string to
 * DeleteIdsTask on the single-thread pool.
 */
package com.garnelio.message.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.garnelio.R;
import com.garnelio.common.ThreadPools;
import com.garnelio.message.data.SmsMessage;

import java.util.List;

class DeleteConfirmClickListener implements DialogInterface.OnClickListener {
	final NewMessageDetailActivity activity;

	DeleteConfirmClickListener(NewMessageDetailActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface arg0, int arg1) {
		this.activity.progressDialog = new ProgressDialog(this.activity);
		this.activity.progressDialog.setMessage(this.activity.getString(R.string.whiledelete));
		this.activity.progressDialog.show();

		List messaes = this.activity.detailAdapter.getCheckedMessages();

		// With nothing checked, the progress dialog is closed again and nothing is deleted.
		if (messaes.size() == 0) {
			this.activity.progressDialog.dismiss();
			return;
		}
		StringBuffer buffer = new StringBuffer();

		for (int i = 0; i < messaes.size(); i++) {
			buffer = buffer.append(((SmsMessage) messaes.get(i)).getMessageId())
					.append(",");
		}

		this.activity.detailAdapter.removeMessages(messaes);

		this.activity.exitSelectMode();
		// The list is known to be non-empty here, so there is always a trailing comma to drop; ids
		// 5 and 9 give "5,9".
		buffer.deleteCharAt(buffer.length() - 1);
		String ids = buffer.toString();
		ThreadPools.executeSingle(new DeleteIdsTask(this, ids));
	}
}
