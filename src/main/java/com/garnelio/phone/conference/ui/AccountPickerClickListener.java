/*
 * Opens the account picker dialog on click, storing the new adapter and dialog on the activity so
 * the receivers and AccountSelectListener can reach them.
 */
package com.garnelio.phone.conference.ui;

import android.app.AlertDialog;
import android.view.View;

import com.garnelio.R;
import com.garnelio.common.CommonUtils;

class AccountPickerClickListener implements View.OnClickListener {
    final NewAddMemberActivity activity;

    AccountPickerClickListener(NewAddMemberActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        // Fast double clicks are ignored, and so are clicks while a dialog is already showing, so
        // at most one picker is open.
        if (!CommonUtils.isFastDoubleClick() && (this.activity.dialog == null || !this.activity.dialog.isShowing())) {
            // A new adapter is built for each opening, so the accounts are read fresh each time.
            this.activity.accountAdapter = new AccountListAdapter(this.activity, this.activity);
            this.activity.dialog = new AlertDialog.Builder(this.activity).setTitle(R.string.select_account).setAdapter(this.activity.accountAdapter, new AccountSelectListener(this)).create();
            this.activity.dialog.show();
        }
    }
}
