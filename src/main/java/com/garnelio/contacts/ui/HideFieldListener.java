/*
 * Click handler that adds an empty field to the fragment's phoneEditors, passing false to
 * addEmptyField.
 */
package com.garnelio.contacts.ui;

import android.view.View;

class HideFieldListener implements View.OnClickListener {
        final ContactsEditFragment fragment;

        HideFieldListener(ContactsEditFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            fragment.addEmptyField(fragment.phoneEditors, false);
        }
    }
