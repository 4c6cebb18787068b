/*
 * Content observer that reloads the contact list whenever observed data changes. It also rebuilds
 * the letter bar when the fragment's resumed flag is set.
 */
package com.garnelio.contacts.ui;

import android.database.ContentObserver;
import android.os.Handler;

import com.garnelio.common.Logger;

class ContactsChangeObserver extends ContentObserver {
    final ContactsListFragment fragment;

    ContactsChangeObserver(ContactsListFragment fragment, Handler handler) {
        // Passing the handler to super makes onChange run on that handler's thread.
        super(handler);
        this.fragment = fragment;
    }

    @Override
    public void onChange(boolean selfChange) {
        Logger.debug("contacts change");

        fragment.loadContacts(true);
        if (fragment.resumed) {
            fragment.refreshLetterBar();
        }
    }
}
