/*
 * Posted when the edited contact cannot be found; it sends the edit fragment back.
 */
package com.garnelio.contacts.ui;

class ReloadRunnable implements Runnable {
    final ContactLoaderCallbacks owner;

    ReloadRunnable(ContactLoaderCallbacks owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.fragment.goBack();
    }
}
