/*
 * Deletes every message_detail row whose group_number equals the given id, then sends message 1003
 * with that id to the fragment's handler. It does nothing if the fragment is detached.
 */
package com.garnelio.message.ui;

import android.os.Message;

import com.garnelio.common.Logger;
import com.garnelio.message.store.MessageDbHelper;

class OldMessageDeleteTask implements Runnable {
    final OldMessageDeleteListener listener;
    private final String messageId;

    OldMessageDeleteTask(OldMessageDeleteListener listener, String messageId) {
        this.listener = listener;
        this.messageId = messageId;
    }

    public void run() {
        if (this.listener.fragment.getActivity() != null) {
            MessageDbHelper helper = new MessageDbHelper(this.listener.fragment.getActivity().getApplicationContext());
            // The id is used as the group number, so all details of that group go in a single
            // delete.
            helper.getWritableDatabase().delete("message_detail", "group_number=?", new String[] { this.messageId });
            if (helper != null) {
                helper.close();
            }
            Logger.log(OldMessageFragment.LOG_TAG, "deleted message and send msg to handler!!!!");
            Message m = this.listener.fragment.handler.obtainMessage();
            m.what = 1003;
            m.obj = this.messageId;
            m.sendToTarget();
        }
    }
}
