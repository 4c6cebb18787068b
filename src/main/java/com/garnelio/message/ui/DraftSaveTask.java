/*
 * Stores the compose text as a draft off the UI thread. Every record that listTrashed returns for
 * the sender and receiver is deleted first. An empty body stops after that deletion. Otherwise a
 * new record is built through the activity's buildMessage, given message state 6 and inserted.
 */
package com.garnelio.message.ui;

import android.util.Log;

import com.garnelio.message.data.SmsMessage;
import com.garnelio.message.store.MessageDao;
import com.garnelio.message.store.MessageDbHelper;

import java.util.List;

class DraftSaveTask implements Runnable {
    final NewMessageDetailActivity activity;
    private final String sender;
    private final String receiver;
    private final String body;

    DraftSaveTask(NewMessageDetailActivity activity, String sender, String receiver, String body) {
		this.activity = activity;
		this.sender = sender;
		this.receiver = receiver;
		this.body = body;
		
	}

	public void run() {
        MessageDbHelper messageDbHelper = new MessageDbHelper(activity);
        try {
            MessageDao messageDao = new MessageDao(messageDbHelper
                    .getWritableDatabase());

            // The sender and receiver are passed as given, in the two places where TrashClearTask
            // and TrashLoader pass the group's recipients text and account ids text.
            List<SmsMessage> list = messageDao.listTrashed(sender,receiver);

            Log.d("message", "delete before save");
            for (SmsMessage item : list) {
                messageDao.deleteDetail(item);
            }
            
            // An empty body returns only after the old records are deleted, so saving empty text
            // clears what was stored before.
            if(this.body.equals("")){
            	return ;
            }

            long now = System.currentTimeMillis();
            if (activity.group.recipients.size() == 1) {

                // The sender value fills both the second and third buildMessage arguments, and
                // false is passed as insertDetail's last flag, the slot where MessageSaveTask
                // passes its silent value.
                SmsMessage message = activity.buildMessage(now,this.sender,this.sender,
                        this.body,this.receiver);
                message.setMsgState(6);
                messageDao.insertDetail(activity, message, false);

            } else {
            	SmsMessage message = activity.buildMessage(now,this.sender,this.sender,
                        this.body,this.receiver);
                message.setMsgState(6);
                messageDao.insertDetail(activity, message, false);
            }

        } catch (Exception ex) {
        } finally {
            // The helper is closed on every path, including the early return for an empty body.
            if (messageDbHelper != null)
                messageDbHelper.close();
        }

	}
}
