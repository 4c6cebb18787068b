/*
 * Click handler for the group button that opens the fragment's group dialog.
 */
package com.garnelio.contacts.ui;

import android.view.View;

import com.garnelio.common.CommonUtils;
import com.garnelio.common.Logger;

class GroupButtonClickListener implements View.OnClickListener {
    final ContactsEditFragment fragment;

    GroupButtonClickListener(ContactsEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Taps that CommonUtils judges too fast return here, before any dialog is shown.
        if (CommonUtils.isFastDoubleClick()) {
            return;
        }

        Logger.debug("click mGroupButton");

        fragment.showGroupDialog();

    }
}
