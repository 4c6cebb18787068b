/*
 * Posted task that hides the soft keyboard, reaching the fragment through the dismiss listener's
 * adapter.
 */
package com.garnelio.contacts.ui;

class DelayedRefreshRunnable implements Runnable {
    final LabelDialogDismissListener listener;

    DelayedRefreshRunnable(LabelDialogDismissListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.adapter.fragment.hideKeyboard();
    }
}
