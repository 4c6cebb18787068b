/*
 * Confirming deletion shows a progress dialog and stores it on the fragment so the handler can
 * dismiss it on the 1026 result, then runs DeleteConferenceTask on a cached thread pool.
 */
package com.garnelio.phone.conference.ui;

import android.content.DialogInterface;

import com.garnelio.R;
import com.garnelio.common.ThreadPools;

class DeleteConfirmListener implements DialogInterface.OnClickListener {

    final ConferenceFragment fragment;

    DeleteConfirmListener(ConferenceFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(DialogInterface dialog, int which) {
        fragment.progressDialog = fragment.createProgressDialog(fragment.getString(R.string.delete), fragment.getString(R.string.whiledelete));
        fragment.progressDialog.show();
        ThreadPools.executeCached(new DeleteConferenceTask(this));
    }

}
