/*
 * Content observer that, on any change, asks the dialer to load match data for the current
 * missedTab with the forced flag set.
 */
package com.garnelio.phone.ui;

import android.database.ContentObserver;
import android.os.Handler;

class ContactsObserver extends ContentObserver {
    final DialerFragment dialer;

    ContactsObserver(DialerFragment paramDialerFragment, Handler handler) {
        super(handler);
        this.dialer = paramDialerFragment;
    }

    public void onChange(boolean paramBoolean) {
        this.dialer.loadMatchData(this.dialer.missedTab, true);
    }
}
