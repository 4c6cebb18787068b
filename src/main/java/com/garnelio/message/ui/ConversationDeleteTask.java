/*
 * Deletes one conversation's details from the database on a worker, then posts message 1004 with
 * the message id to the fragment's handler. The handler removes the row, dismisses the progress
 * dialog and rebroadcasts the unread count.
 */
package com.garnelio.message.ui;

import android.os.Message;

import com.garnelio.common.Logger;
import com.garnelio.message.store.MessageDao;
import com.garnelio.message.store.MessageDbHelper;

class ConversationDeleteTask implements Runnable {
    final MessageDeleteConfirmListener listener;
    private final String messageId;
    private final String peerNumber;

    ConversationDeleteTask(MessageDeleteConfirmListener listener, String messageId, String peerNumber) {
        this.listener = listener;
        this.messageId = messageId;
        this.peerNumber = peerNumber;
    }

    /**
     * Does nothing when the fragment has no activity, so neither the delete nor the 1004 message
     * happens for a detached fragment.
     */
    public void run() {
        if (this.listener.fragment.getActivity() != null) {
            // A fresh helper is built from the application context on each run, and every path
            // below closes it.
            MessageDbHelper mDbHelper = new MessageDbHelper(this.listener.fragment.getActivity().getApplicationContext());
            try {
                new MessageDao(mDbHelper.getWritableDatabase()).deleteDetailsInGroup(this.messageId, this.peerNumber);
                if (mDbHelper != null) {
                    mDbHelper.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                if (mDbHelper != null) {
                    mDbHelper.close();
                }
            } catch (Throwable th) {
                if (mDbHelper != null) {
                    mDbHelper.close();
                }
                throw th;
            }
            Logger.log(MessageFragment.TAG, "deleted message and send msg to handler!!!!");
            Message m = this.listener.fragment.handler.obtainMessage();
            m.what = 1004;
            m.obj = this.messageId;
            m.sendToTarget();
        }
    }
}
