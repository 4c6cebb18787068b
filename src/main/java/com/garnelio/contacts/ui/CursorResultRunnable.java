/*
 * Reads the loaded cursor into the edit fragment's group list, then refreshes the group selection
 * and label and releases the loader. Column 3 is the id and column 4 the name. A set of ids seen
 * in this pass keeps repeated rows from adding the same group twice.
 */
package com.garnelio.contacts.ui;

import android.database.Cursor;

import com.garnelio.contacts.model.ContactInfo;

import java.util.HashSet;
import java.util.Set;

class CursorResultRunnable implements Runnable {
        final ContactsEditLoaderCallbacks callbacks;
        private final Cursor cursor;

        CursorResultRunnable(ContactsEditLoaderCallbacks callbacks, Cursor cursor) {
            this.callbacks = callbacks;
            this.cursor = cursor;
        }

        @Override
        public void run() {
            // A null, closed or empty cursor skips reading, but the selection and label are still
            // refreshed.
            if ((cursor != null) && !(cursor.isClosed()) && cursor.moveToFirst()) {
                Set<Long> ids = new HashSet<>();
                do {
                    long id = cursor.getLong(3);
                    String name = cursor.getString(4);
                    if (ids.add(id)) {
                        ContactInfo gd = new ContactInfo(id, name);
                        callbacks.fragment.groups.add(gd);
                    }
                } while (cursor.moveToNext() && !(cursor.isClosed()));
            }

            callbacks.fragment.updateGroupSelection();
            callbacks.fragment.updateGroupLabel();
            // Loader 1205 is destroyed only while the fragment is added, since only then does it
            // have a loader manager to release it from.
            if (callbacks.fragment.isAdded()) {
                callbacks.fragment.getLoaderManager().destroyLoader(1205);
            }
        }
    }
