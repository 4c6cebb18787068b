package com.garnelio.callhistory.ui;

class ReloadRunnable implements Runnable {
    final CallHistoryDetailFragment fragment;

     ReloadRunnable(CallHistoryDetailFragment detailfragment) {
        super();
        fragment = detailfragment;
    }

    public void run() {
        // Posted on the main thread. It skips the reload if the fragment has been removed in the
        // meantime.
        if (fragment.isAdded()) {
            new LoadTask(fragment).execute(fragment.number);
        }
    }
}
