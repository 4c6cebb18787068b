/*
 * Save button handler that lets only one save run at a time, using the fragment's resumed flag as
 * a lock. It starts ApplyBatchRunnable on a thread pool.
 */
package com.garnelio.contacts.ui;

import android.view.View;

import com.garnelio.common.Logger;
import com.garnelio.common.ThreadPools;

class SaveClickListener implements View.OnClickListener {
    final ContactsEditFragment fragment;

    SaveClickListener(ContactsEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Locking on the class object makes the check and set of resumed a single step, even
        // across separate edit fragments.
        synchronized (ContactsEditFragment.class) {
            if (fragment.finishing) {
                Logger.debug("ContactsEditFragment",
                    "mOnBackPressed already");
                fragment.goBack();
            }
            // ApplyBatchRunnable resets resumed only when the contact-level save fails; after a
            // batch is applied, the flag stays set.
            if (fragment.resumed) {
                Logger.debug(" lock save");

                return;
            } else {
                fragment.resumed = true;
            }
        }
        ThreadPools.execute(new ApplyBatchRunnable(this), false);
    }
}
