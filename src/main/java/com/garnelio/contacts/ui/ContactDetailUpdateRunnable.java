/*
 * Background task that flips a contact row's starred state. It reports to the detail fragment's UI
 * handler with what 2, and arg1 is 1 on success and 0 otherwise.
 */
package com.garnelio.contacts.ui;

import android.os.Message;

import com.garnelio.contacts.dialpad.ContactsHelper;

class ContactDetailUpdateRunnable implements Runnable {
    final ContactDetailFragment fragment;
    private final long contactRowId;

    ContactDetailUpdateRunnable(ContactDetailFragment fragment, long id) {
        this.fragment = fragment;
        this.contactRowId = id;
    }

    @Override
    public void run() {
        Message msg = new Message();
        msg.what = 2;
        try {
            // The new value is the inverse of fragment.starred: a starred contact (true) is
            // written as 0, an unstarred one as 1.
            if (ContactsHelper.setStarred(fragment.context,
                    contactRowId, fragment.starred ? 0 : 1)) {
                msg.arg1 = 1;
            } else {
                msg.arg1 = 0;
            }
        } finally {
            // If setStarred throws, the message is still sent here with arg1 left at its default
            // 0, and the exception then propagates.
            fragment.uiHandler.sendMessage(msg);
        }
    }
}
