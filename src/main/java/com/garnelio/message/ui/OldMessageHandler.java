/*
 * Updates the conversation list fragment on the handler's thread. Message 1002 installs a freshly
 * loaded list and hides the progress view. Message 1003 removes one conversation by its key,
 * closes any progress dialog, totals the unread counts and broadcasts that total.
 */
package com.garnelio.message.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.garnelio.R;
import com.garnelio.common.Logger;
import com.garnelio.message.data.ConversationSummary;
import com.garnelio.message.data.VoiceMailManager;

import java.util.List;

class OldMessageHandler extends Handler {
	final OldMessageFragment fragment;

	OldMessageHandler(OldMessageFragment fragment) {
		super();
		this.fragment = fragment;
	}

	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		switch (msg.what) {
		case 1002:
			this.fragment.messages = ((List) msg.obj);
			this.fragment.progressContainer.setVisibility(View.GONE);
			if (this.fragment.messageAdapter != null)
				this.fragment.messageAdapter.notifyDataSetChanged();
			this.fragment.emptyView.setText(R.string.no_message_show);
			break;
		case 1003:
			// The fragment may be detached by the time the message is handled, in which case
			// getActivity returns null and the work is skipped.
			if (this.fragment.getActivity() == null)
				return;
			this.fragment.messageAdapter.removeItem((String) msg.obj);
			if ((this.fragment.progressDialog != null)
					&& (this.fragment.progressDialog.isShowing())) {
				this.fragment.progressDialog.dismiss();
			}

			int unreadCount = 0;
			if (this.fragment.messages != null)
				for (ConversationSummary item : this.fragment.messages) {
					// The voicemail entry's count comes from the VoiceMailManager singleton's
					// newCount, not from the entry's own getUnreadCount.
					if ((item instanceof VoiceMailManager)) {
						if (this.fragment.getActivity() == null)
							return;
						unreadCount += VoiceMailManager.getInstance(
								this.fragment.getActivity()).newCount;
					} else {
						unreadCount += item.getUnreadCount();
					}
				}

			if (this.fragment.getActivity() != null) {
				// A total of 0 is broadcast as -1; counts of 2 and 3 broadcast 5.
				if (unreadCount > 0) {
					Intent intent = new Intent("com.garnelio.unread_message");
					intent.putExtra("count", unreadCount);
					this.fragment.getActivity().sendBroadcast(intent);
					Logger.info(OldMessageFragment.LOG_TAG, "unreadcount"
							+ ":" + unreadCount);
				} else {
					Intent intent = new Intent("com.garnelio.unread_message");
					intent.putExtra("count", -1);
					this.fragment.getActivity().sendBroadcast(intent);
				}
			}

			break;
		}
	}
}
