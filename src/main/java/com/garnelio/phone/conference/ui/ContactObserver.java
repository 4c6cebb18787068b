/*
 * Reloads the activity's contacts whenever the observed content changes, with callbacks delivered
 * through the handler passed in.
 */
package com.garnelio.phone.conference.ui;

import android.database.ContentObserver;
import android.os.Handler;

class ContactObserver extends ContentObserver {
    final NewAddMemberActivity activity;

    ContactObserver(NewAddMemberActivity newAddMemberActivity, Handler handler) {
        super(handler);
        this.activity = newAddMemberActivity;
    }

    @Override // android.database.ContentObserver
    public void onChange(boolean selfChange) {
        // selfChange is ignored, so every change triggers a full reload.
        this.activity.loadContacts();
    }
}
