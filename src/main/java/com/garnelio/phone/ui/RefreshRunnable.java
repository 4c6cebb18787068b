/*
 * Runnable whose only effect is calling hideKeyboard on the dialer it holds.
 */
package com.garnelio.phone.ui;

class RefreshRunnable implements Runnable {
    final DialerFragment dialer;

    RefreshRunnable(DialerFragment paramDialerFragment) {
        this.dialer = paramDialerFragment;
    }

    public void run() {
        this.dialer.hideKeyboard();
    }
}
