/*
 * Click handler that clears the edit fragment's chosen ringtone, sets the ringtone button to the
 * title ContactIntents gives for a null URI, and disables the clear button.
 */
package com.garnelio.contacts.ui;

import android.view.View;

import com.garnelio.contacts.ContactIntents;

class ClearNumberListener implements View.OnClickListener {
        final ContactsEditFragment fragment;

        ClearNumberListener(ContactsEditFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            fragment.ringtoneUri = null;
            String title = ContactIntents.getRingtoneTitle(fragment.context, fragment.ringtoneUri);
            fragment.ringtoneButton.setText(title);
            fragment.clearRingtoneButton.setEnabled(false);
        }
    }
