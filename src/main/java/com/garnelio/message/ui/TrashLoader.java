/*
 * Reads the records that listTrashed returns for the conversation on a background thread. If there
 * are any, the first one's content goes into the activity's tempContent, the whole list is sent to
 * the activity's handler as what 1, and that first record is deleted from the database.
 */
package com.garnelio.message.ui;

import android.os.Message;
import android.util.Log;

import com.garnelio.message.data.SmsMessage;
import com.garnelio.message.store.MessageDao;
import com.garnelio.message.store.MessageDbHelper;

import java.util.List;

class TrashLoader implements Runnable {
    final NewMessageDetailActivity activity;

    TrashLoader(NewMessageDetailActivity activity) {
		this.activity = activity;
	}

	public void run() {
        MessageDbHelper messageDbHelper = new MessageDbHelper(activity);

        try {
            MessageDao messageDao = new MessageDao(messageDbHelper.getReadableDatabase());

            List<SmsMessage> list = messageDao.listTrashed(this.activity.group.getRecipientsText(),this.activity.group.getAccountIdsText());
            
            if(list!=null && list.size()>0){
            	this.activity.tempContent=list.get(0).getContent();
            	Log.d("sss","mTempTash="+this.activity.tempContent);
            	// The handler message is sent before the delete, so the UI receives the list even
            	// if deleteDetail then fails; only the first record is removed here.
            	Message delete=this.activity.handler.obtainMessage();
            	delete.what=1;
            	delete.obj=list;
            	delete.sendToTarget();
            	messageDao.deleteDetail(list.get(0));
            }
            
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (messageDbHelper != null)
                messageDbHelper.close();
        }
	}
}
