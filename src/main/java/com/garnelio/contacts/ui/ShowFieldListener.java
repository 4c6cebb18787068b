/*
 * Click handler that adds an empty field to the fragment's sipEditors, passing true to
 * addEmptyField.
 */
package com.garnelio.contacts.ui;

import android.view.View;

class ShowFieldListener implements View.OnClickListener {
        final ContactsEditFragment fragment;

        ShowFieldListener(ContactsEditFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            fragment.addEmptyField(fragment.sipEditors, true);
        }
    }
