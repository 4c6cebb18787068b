/*
 * Applies a choice from the account picker: the account in the tapped row becomes the activity's
 * current account, and the account view is redrawn.
 */
package com.garnelio.message.ui;

import android.content.DialogInterface;

import com.garnelio.account.Account;

class AccountSelectListener implements DialogInterface.OnClickListener {
	final AccountPickerClickListener clickListener;

	AccountSelectListener(AccountPickerClickListener accountPickerClickListener) {
		super();
		this.clickListener = accountPickerClickListener;
	}

	public void onClick(DialogInterface arg0, int arg1) {
        // Negative positions, which Android uses for dialog buttons rather than list rows, are
        // skipped. Choosing the account already in use changes nothing.
        if (arg1 >= 0 && this.clickListener.activity.helper != null) {
            Account account = this.clickListener.activity.helper.getAccount(arg1);

            if (account != null && this.clickListener.activity.accountId != account.getAccountId()) {
                this.clickListener.activity.accountId = account.getAccountId();
                this.clickListener.activity.updateAccountView(this.clickListener.activity.accountId);
            }
        }
	}
}
