/*
 * Confirms deletion of a single conversation: it shows a blocking progress dialog, then queues a
 * ConversationDeleteTask for the given message id and peer number.
 */
package com.garnelio.message.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.garnelio.R;
import com.garnelio.common.Logger;
import com.garnelio.common.ThreadPools;

class MessageDeleteConfirmListener implements DialogInterface.OnClickListener {
    final MessageFragment fragment;
    private final String messageId;
    private final String peerNumber;

    MessageDeleteConfirmListener(MessageFragment fragment, String messageId, String peerNumber) {
        this.fragment = fragment;
        this.messageId = messageId;
        this.peerNumber = peerNumber;
    }

    public void onClick(DialogInterface dialog, int which) {
        Logger.d(MessageFragment.TAG, "delete message!!!!");
        // The dialog is created once, stored on the fragment and reused by later deletes. Setting
        // it non-cancelable keeps the user from dismissing it before the handler does on message
        // 1004.
        if (this.fragment.progressDialog == null) {
            this.fragment.progressDialog = new ProgressDialog(this.fragment.getActivity());
            this.fragment.progressDialog.setTitle(this.fragment.getString(R.string.delete));
            this.fragment.progressDialog.setMessage(this.fragment.getString(R.string.whiledelete));
            this.fragment.progressDialog.setCancelable(false);
        }
        this.fragment.progressDialog.show();
        ThreadPools.executeSingle(new ConversationDeleteTask(this, this.messageId, this.peerNumber));
    }
}
