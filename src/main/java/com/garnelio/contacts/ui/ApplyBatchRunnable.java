/*
 * Saves the edited contact off the UI thread and reports the result. It first asks the owning
 * fragment to save the contact-level data. Then every field editor queues its own insert, update
 * or delete into the fragment's shared operations list, and that list is applied to the contacts
 * provider as one batch. The outcome goes back through the fragment's handler. If the first step
 * returns false, the fragment's resumed flag is reset and nothing is applied or reported.
 */
package com.garnelio.contacts.ui;

import android.content.ContentProviderResult;
import android.os.Message;
import android.provider.ContactsContract;

import java.util.Iterator;

class ApplyBatchRunnable implements Runnable {
    final SaveClickListener owner;

    ApplyBatchRunnable(SaveClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.fragment.isNewContact) {
            boolean save = owner.fragment.saveNewContact();
            if (!save) {
                // Clearing resumed lets SaveClickListener accept the next save click, because it
                // refuses to start a save while this flag is true.
                owner.fragment.resumed = false;
                return;
            }
        } else {
            boolean save = owner.fragment.saveExistingContact();
            if (!save) {
                owner.fragment.resumed = false;
                return;
            }
        }

        // Order matters: each LabelItem.save appends to fragment.operations, so every editor must
        // run before applyBatch reads the list.
        Iterator iterator = owner.fragment.fieldEditors.iterator();
        while (iterator.hasNext()) {
            LabelItem item = (LabelItem) iterator.next();
            item.save();
        }
        Message msg = new Message();
        // SaveResultHandler treats 1000 as a finished save; arg1 carries 1 for success and 0 for
        // failure.
        msg.what = 1000;
        try {
            ContentProviderResult[] results = owner.fragment.getActivity()
                .getContentResolver()
                .applyBatch(ContactsContract.AUTHORITY,
                    owner.fragment.operations);
            // Only a non-empty result array counts as success, so a batch that yields zero results
            // is reported as a failure.
            if (results != null && results.length > 0) {
                msg.arg1 = 1;
            } else {
                msg.arg1 = 0;
            }

        } catch (Exception ex) {
            // Clearing the list on failure drops the queued operations, so a later save does not
            // apply them again.
            if (owner.fragment.operations != null) {
                owner.fragment.operations.clear();
            }
            msg.arg1 = 0;
            ex.printStackTrace();
        } finally {
            // Sending in finally means the UI gets an outcome even when applyBatch throws.
            owner.fragment.handler.sendMessage(msg);
        }
    }
}
