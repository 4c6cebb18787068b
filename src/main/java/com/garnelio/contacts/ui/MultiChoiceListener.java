/*
 * Multi-choice dialog listener whose onClick leaves the fragment unchanged when an item is
 * toggled.
 */
package com.garnelio.contacts.ui;

import android.content.DialogInterface;

class MultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
    final ContactsEditFragment fragment;

    MultiChoiceListener(ContactsEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked)
    {
    }
}
