/*
 * Runs on a pool thread, asks CallHistoryDao to delete the history for its number, and reports the
 * outcome to the fragment's deleteHandler.
 */
package com.garnelio.callhistory.ui;

import android.os.Message;

import com.garnelio.callhistory.db.CallHistoryDao;

 class DeleteRunnable implements Runnable {

    final DeleteClickListener listener;
    private final String number;

     DeleteRunnable(DeleteClickListener deleteclicklistener, String s) {
        super();
        listener = deleteclicklistener;
        number = s;
    }

    public void run() {
        Message message = new Message();
        // 1 is the value of CALLHISTORY_DELETE_FINISHED.
        message.what = 1;
        try {
            if (CallHistoryDao.deleteHistory(listener.fragment.context, number)) {
                message.arg1 = 1;
            } else {
                message.arg1 = 0;
            }
        } finally {
            // The message is sent even if deleteHistory throws. arg1 then keeps its default 0, so
            // the handler shows the failure toast while the exception still leaves run.
            listener.fragment.deleteHandler.sendMessage(message);
        }
    }
}
