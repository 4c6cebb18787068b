/*
 * Tries to dial the text with account index -1 and no video. If that returns false and
 * replaceInput is set, the text replaces the input with the cursor at the end and dialPlanReplaced
 * is marked; otherwise nothing changes.
 */
package com.garnelio.phone.ui;

class SetInputRunnable implements Runnable {
    final DialerFragment dialer;
    private final String text;
    private final boolean replaceInput;

    SetInputRunnable(DialerFragment paramDialerFragment, String text, boolean replaceInput) {
        this.dialer = paramDialerFragment;
        this.text = text;
        this.replaceInput = replaceInput;
    }

    public void run() {
        if (!this.dialer.dialWithAccount(text, -1, false) && replaceInput) {
            this.dialer.dialPlanReplaced = true;
            this.dialer.addressText.setText(text);
            this.dialer.addressText.setSelection(this.dialer.addressText.getText().length());
        }
    }
}
