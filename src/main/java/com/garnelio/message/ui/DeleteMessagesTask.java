/*
 * Deletes the selected conversations from the message database on a worker thread, then posts what
 * 1003 to the fragment's handler. Detail rows are deleted one group and account at a time. Thread
 * ids are collected into one comma-separated list for a single summary delete. Errors are printed
 * and swallowed, the helper is closed in finally, and the handler message is still sent
 * afterwards.
 */
package com.garnelio.message.ui;

import android.os.Message;

import com.garnelio.common.Logger;
import com.garnelio.message.data.ConversationSummary;
import com.garnelio.message.store.MessageDao;
import com.garnelio.message.store.MessageDbHelper;

import java.util.Iterator;
import java.util.List;

class DeleteMessagesTask implements Runnable {
    private final List selectedEntities;
    final MessageRemoveSelectedListener listener;

	DeleteMessagesTask(MessageRemoveSelectedListener messageremoveselectedlistener, List list) {
		listener = messageremoveselectedlistener;
		selectedEntities = list;
	}

    @Override
    public void run() {
    	// The database helper needs the activity's application context, so a detached fragment
    	// ends the task without deleting anything or notifying the handler.
    	if (listener.fragment.getActivity() == null) {
    		return;
    	}
        MessageDbHelper messageDbHelper = new MessageDbHelper(listener.fragment.getActivity().getApplicationContext());
        try {
            MessageDao messageDao = new MessageDao(messageDbHelper.getWritableDatabase());
            StringBuffer stringBuffer = new StringBuffer();
            Logger.d("start delete");
            for (Iterator iterator = selectedEntities.iterator(); iterator.hasNext();) {
                ConversationSummary conversationSummary = (ConversationSummary) iterator.next();
                stringBuffer.append(conversationSummary.getThreadId()).append(",");
                messageDao.deleteDetailsInGroup(conversationSummary.getGroupNumber(), conversationSummary.getAccountNumber());
            }
            Logger.d("end delete");
            // The trailing comma is dropped before the summary delete, so ids 4 and 9 give "4,9";
            // an empty selection skips this delete.
            if (stringBuffer.length() > 0) {
                messageDao.deleteSummaries(stringBuffer.deleteCharAt(stringBuffer.length() - 1).toString());
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            if (messageDbHelper != null)
                messageDbHelper.close();
        }
        Logger.logTag(MessageFragment.TAG, "deleted message and send msg to handler!!!!");
        // Sent even when the deletion threw, so the handler runs in both cases.
        Message message = listener.fragment.handler.obtainMessage();
        message.what = 1003;
        message.sendToTarget();
    }
}
