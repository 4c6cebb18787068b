/*
 * Dialog button handler that copies a saved array of checked states back into the fragment's
 * groupChecked array and then closes the dialog.
 */
package com.garnelio.contacts.ui;

import android.content.DialogInterface;

class CheckedItemsRestoreListener implements DialogInterface.OnClickListener {
    final ContactsEditFragment fragment;
    private final boolean[] checkedItems;

    CheckedItemsRestoreListener(ContactsEditFragment fragment,
        boolean[] checkedItems) {
        this.fragment = fragment;
        this.checkedItems = checkedItems;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Copies checkedItems.length entries, so groupChecked must be at least that long or
        // arraycopy throws IndexOutOfBoundsException.
        System.arraycopy(checkedItems, 0, fragment.groupChecked, 0,
        checkedItems.length);

        dialog.dismiss();
    }
}
