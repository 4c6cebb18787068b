/*
 * Content observer that reloads the dialer's matches for the current missedTab whenever its
 * content changes; onChange runs on the Handler passed in.
 */
package com.garnelio.phone.ui;

import android.database.ContentObserver;
import android.os.Handler;

class CallHistoryObserver extends ContentObserver {
    final DialerFragment dialer;

    CallHistoryObserver(DialerFragment paramDialerFragment, Handler handler) {
        super(handler);
        this.dialer = paramDialerFragment;
    }

    public void onChange(boolean paramBoolean) {
        this.dialer.reloadMatches(this.dialer.missedTab);
    }
}
