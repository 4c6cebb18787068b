/*
 * Runs the deletion of fragment.selectedIds off the main thread and reports to the fragment's
 * handler as code 1026, with arg1 set to 1 on success and 0 on a false result or any exception.
 */
package com.garnelio.phone.conference.ui;

import android.os.Message;

import com.garnelio.phone.conference.data.ConferenceDao;

class DeleteConferenceTask implements Runnable {

    final DeleteConfirmListener owner;

    DeleteConferenceTask(DeleteConfirmListener owner) {
        this.owner = owner;
    }

    public void run() {
        final Message msg = new Message();
        msg.what = 1026;
        try {
            boolean deleteResult = ConferenceDao.deleteConferences(owner.fragment.getActivity(), owner.fragment.selectedIds, true);
            msg.arg1 = deleteResult ? 1 : 0;
        } catch (Exception e) {
            msg.arg1 = 0;
        }
        owner.fragment.handler.sendMessage(msg);
    }

}
