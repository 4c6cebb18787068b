/*
 * Runnable that empties the dialer's address input, and does nothing if addressText is null when
 * it runs.
 */
package com.garnelio.phone.ui;

class ClearInputRunnable implements Runnable {
    final DialerFragment dialer;

    ClearInputRunnable(DialerFragment paramDialerFragment) {
        this.dialer = paramDialerFragment;
    }

    public void run() {
        if (this.dialer.addressText != null)
            this.dialer.addressText.setText("");
    }
}
