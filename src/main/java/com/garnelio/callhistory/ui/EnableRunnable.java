/*
 * Posted by disableActionsTemporarily with a 5000 ms delay. It turns the call and message buttons
 * back on by setting the flag and rebinding the adapter's rows.
 */
package com.garnelio.callhistory.ui;

class EnableRunnable implements Runnable {
    final CallHistoryDetailFragment fragment;

     EnableRunnable(CallHistoryDetailFragment detailfragment) {
        super();
        fragment = detailfragment;
    }

    public void run() {
        fragment.actionsEnabled = true;
        fragment.adapter.notifyDataSetChanged();
    }
}
