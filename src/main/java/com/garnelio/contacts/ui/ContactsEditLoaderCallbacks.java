/*
 * Loader callbacks for the contact edit screen. They create a ContactsCursorLoader on the
 * fragment's context and, when loading finishes, post the cursor to the fragment's handler in a
 * CursorResultRunnable, which reads it there. A loader reset does nothing.
 */
package com.garnelio.contacts.ui;

import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;

import com.garnelio.contacts.ContactsCursorLoader;

class ContactsEditLoaderCallbacks implements LoaderManager.LoaderCallbacks {
    final ContactsEditFragment fragment;

    ContactsEditLoaderCallbacks(ContactsEditFragment fragment) {
        this.fragment = fragment;
    }

    public CursorLoader createContactsLoader(int id, Bundle args) {
        return new ContactsCursorLoader(fragment.context);
    }

    public void onContactsLoaded(Loader<Cursor> loader, Cursor cursor) {
        // Processing is deferred to the handler's queue instead of running inside the loader
        // callback.
        fragment.handler.post(new CursorResultRunnable(this, cursor));
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        return createContactsLoader(id, args);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        onContactsLoaded((Loader<Cursor>) loader, (Cursor) data);
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }
}
