/*
 * Confirms deletion of one old conversation: it shows the fragment's shared, non-cancelable
 * progress dialog and queues an OldMessageDeleteTask for the id.
 */
package com.garnelio.message.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.garnelio.R;
import com.garnelio.common.Logger;
import com.garnelio.common.ThreadPools;

class OldMessageDeleteListener implements DialogInterface.OnClickListener {
    final OldMessageFragment fragment;
    private final String messageId;

    OldMessageDeleteListener(OldMessageFragment fragment, String messageId) {
        this.fragment = fragment;
        this.messageId = messageId;
    }

    public void onClick(DialogInterface dialog, int which) {
        Logger.d(OldMessageFragment.LOG_TAG, "delete message!!!!");
        // The dialog is built once and kept on the fragment, so later deletes only show it again.
        if (this.fragment.progressDialog == null) {
            this.fragment.progressDialog = new ProgressDialog(this.fragment.getActivity());
            this.fragment.progressDialog.setTitle(this.fragment.getString(R.string.delete));
            this.fragment.progressDialog.setMessage(this.fragment.getString(R.string.whiledelete));
            this.fragment.progressDialog.setCancelable(false);
        }
        this.fragment.progressDialog.show();
        ThreadPools.executeSingle(new OldMessageDeleteTask(this, this.messageId));
    }
}
