/*
 * Confirms deletion of every flagged conversation. It shows the shared progress dialog, moves the
 * flagged summaries out of the fragment's list on the calling thread and refreshes the adapter so
 * the rows disappear at once. The removed items are then handed to a DeleteMessagesTask.
 */
package com.garnelio.message.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.garnelio.R;
import com.garnelio.common.Logger;
import com.garnelio.common.ThreadPools;
import com.garnelio.message.data.ConversationSummary;

import java.util.ArrayList;
import java.util.List;

class MessageRemoveSelectedListener implements DialogInterface.OnClickListener {
    final MessageFragment fragment;

    MessageRemoveSelectedListener(MessageFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(DialogInterface dialog, int which) {
        Logger.d(MessageFragment.TAG, "delete message!!!!");
        if (this.fragment.progressDialog == null) {
            this.fragment.progressDialog = new ProgressDialog(this.fragment.getActivity());
            this.fragment.progressDialog.setTitle(this.fragment.getString(R.string.delete));
            this.fragment.progressDialog.setMessage(this.fragment.getString(R.string.whiledelete));
            this.fragment.progressDialog.setCancelable(false);
        }
        this.fragment.progressDialog.show();
        Logger.d("start remove");
        // The collected summaries are the only record of what to delete once they leave the
        // fragment's list.
        List<ConversationSummary> playing = new ArrayList();
        for (int i = 0; i < this.fragment.messages.size(); i++) {
            ConversationSummary m = this.fragment.messages.get(i);
            if (m.isMuted()) {
                playing.add(m);
                this.fragment.messages.remove(i);
                // Stepping back re-examines the index that the next element has just shifted into.
                // For [A*, B*, C], A is removed at 0, i returns to 0, B is removed, and C is kept.
                i--;
            }
        }
        this.fragment.adapter.notifyDataSetChanged();
        Logger.d("end remove");
        ThreadPools.executeSingle(new DeleteMessagesTask(this, playing));
    }
}
