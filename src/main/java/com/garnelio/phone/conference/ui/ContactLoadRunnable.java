/*
 * Loads contacts through ContactsHelper and posts the result as message 1333 to the activity's
 * handler2.
 */
package com.garnelio.phone.conference.ui;

import com.garnelio.contacts.dialpad.ContactsHelper;

class ContactLoadRunnable implements Runnable {
    final NewAddMemberActivity activity;

    ContactLoadRunnable(NewAddMemberActivity newAddMemberActivity) {
        this.activity = newAddMemberActivity;
    }

    public void run() {
        try {
            this.activity.handler2.obtainMessage(1333, ContactsHelper.loadContacts(this.activity, null, true)).sendToTarget();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
