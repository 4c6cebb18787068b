/*
 * Handles the edit fragment's save and photo messages. Message 1000 ends a save with a success or
 * failure toast and leaves the screen, 1001 shows a toast, and 1002 stores encoded photo bytes.
 */
package com.garnelio.contacts.ui;

import android.os.Handler;
import android.os.Message;

import com.garnelio.R;
import com.garnelio.common.Logger;

class SaveResultHandler extends Handler {
    final ContactsEditFragment fragment;

    SaveResultHandler(ContactsEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 1000:
            Logger.debug("ContactsEditFragment", "save finish");

            fragment.hideKeyboard();
            // The toast wording depends on whether a new contact was added or an existing one
            // edited; arg1 1 means success, as set by ApplyBatchRunnable.
            if (fragment.isNewContact) {
                if (msg.arg1 == 1) {
                    fragment.showToast(R.string.add_successfully);
                } else {
                    fragment.showToast(R.string.add_failed);
                }
            } else {
                if (msg.arg1 == 1) {
                    fragment.showToast(R.string.edit_successfully);
                } else {
                    fragment.showToast(R.string.edit_failed);
                }
            }
            // The fragment goes back after a failed save as well as a successful one.
            fragment.goBack();

            break;

        case 1001:
            // Only shows the name_null_toast message; no other state changes.
            fragment.showToast(R.string.name_null_toast);

            break;

        case 1002:
            // A null obj leaves the previous photoBytes in place.
            if (msg.obj != null) {
                fragment.photoBytes = (byte[]) msg.obj;
            }

            break;

        default:
            break;
        }
    }
}
