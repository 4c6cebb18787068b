/*
 * Positive-button handler of the delete confirmation. It hands deletion of its number to a cached
 * thread pool through DeleteRunnable, so the database work runs off the click thread. The result
 * comes back as a message to the fragment's deleteHandler.
 */
package com.garnelio.callhistory.ui;

import android.content.DialogInterface;

import com.garnelio.common.ThreadPools;

 class DeleteClickListener implements DialogInterface.OnClickListener {
    final CallHistoryDetailFragment fragment;
    private final String number;

    DeleteClickListener(CallHistoryDetailFragment detailfragment, String s) {
        super();
        fragment = detailfragment;
        number = s;
    }

    public void onClick(DialogInterface dialoginterface, int i) {
        ThreadPools.executeCached(new DeleteRunnable(this, number));
    }
}
