/*
 * Installs a loaded contact on the edit fragment: it stores the contact and its URI, binds the
 * data into the form, then refreshes the SIP and phone field views.
 */
package com.garnelio.contacts.ui;

import com.garnelio.contacts.ContactData;

class ApplyContactRunnable implements Runnable {
    final ContactsEditFragment fragment;
    private final ContactData contact;

    ApplyContactRunnable(ContactsEditFragment fragment, ContactData contact) {
        this.fragment = fragment;
        this.contact = contact;
    }

    @Override
    public void run() {
        fragment.contactData = contact;
        // contactUri comes from the stored contact, so ContactLoaderCallbacks compares later load
        // results against this contact's URI.
        fragment.contactUri = fragment.contactData.getUri();
        fragment.bindContactData(fragment.contactData);
        fragment.refreshFieldViews(fragment.sipEditors, fragment.phoneEditors);
    }
}
