/*
 * Redial step that KeyCodeInputHandler posts with a delay. It dials a call-history record with
 * that record's own account index and video flag. If dialWithAccount returns false, it puts the
 * number into the input with the cursor at the end. In both cases it then clears the owner's
 * dialPending.
 */
package com.garnelio.phone.ui;

import com.garnelio.callhistory.model.CallHistoryRecord;

class DelayedDialRunnable implements Runnable {
    final KeyCodeInputHandler owner;
    private final CallHistoryRecord record;

    DelayedDialRunnable(KeyCodeInputHandler paramKeyCodeInputHandler, CallHistoryRecord paramCallHistoryRecord) {
        this.owner = paramKeyCodeInputHandler;
        this.record = paramCallHistoryRecord;
    }

    public void run() {
        if (!this.owner.dialer.dialWithAccount(this.record.getNumber(), this.record.getAccountIndex(), this.record.isVideo())) {
            this.owner.dialer.addressText.setText(this.record.getNumber());
            this.owner.dialer.addressText.setSelection(this.owner.dialer.addressText.getText().length());
        }
        this.owner.dialPending = false;
    }
}
