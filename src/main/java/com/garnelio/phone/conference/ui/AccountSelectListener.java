/*
 * Handles a tap on a picker row by switching the activity's accountId to the chosen account and
 * reloading that account's status.
 */
package com.garnelio.phone.conference.ui;

import android.content.DialogInterface;

import com.garnelio.account.Account;

class AccountSelectListener implements DialogInterface.OnClickListener {
    final AccountPickerClickListener listener;

    AccountSelectListener(AccountPickerClickListener accountPickerClickListener) {
        this.listener = accountPickerClickListener;
    }

    public void onClick(DialogInterface dialog, int which) {
        // which is the tapped row index. Negative values, used for dialog buttons, are ignored.
        if (which >= 0 && this.listener.activity.accountAdapter != null) {
            Account account = this.listener.activity.accountAdapter.getAccount(which);
            // Picking the account that is already selected does nothing, so initAccountStatus runs
            // only on a real change.
            if (account != null && this.listener.activity.accountId != account.getAccountId()) {
                this.listener.activity.accountId = account.getAccountId();
                this.listener.activity.initAccountStatus(this.listener.activity.accountId);
            }
        }
    }
}
