/*
 * Handles a tap on a call button for one number on the contact detail screen. It checks the
 * fragment's actionsEnabled flag and that at least one account is active, locks actions, drops
 * fast repeat taps, then dials through DialUtils.
 */
package com.garnelio.contacts.ui;

import android.text.TextUtils;
import android.view.View;

import com.garnelio.R;
import com.garnelio.account.AccountManager;
import com.garnelio.common.CommonUtils;
import com.garnelio.common.Logger;
import com.garnelio.phone.manager.DialUtils;

class CallClickListener implements View.OnClickListener {

	final ContactDetailFragment fragment;
	private final String number;

	CallClickListener(ContactDetailFragment contactdetailfragment, String number) {
		this.fragment = contactdetailfragment;
		this.number = number;
	}

	@Override
	public void onClick(View v) {
		Logger.d("ContactDetailFragment", "call:" + number);
		if (!fragment.actionsEnabled) {
			Logger.d("ContactDetailFragment", "call: disabled");
			return;
		}
		if (AccountManager.getInstance().getActiveAccounts().length <= 0) {
			fragment.showToast(R.string.check_account_toast);
			return;
		}
		// The lock is taken before the double-click check, so a rejected repeat tap still locks
		// actions.
		fragment.lockActionsTemporarily();

		if (CommonUtils.isFastDoubleClick()) {
			return;
		}
		int id = -1;
		// The fragment's accountId is used only when this number equals the fragment's phone
		// number; any other number, or an empty one, dials with -1.
		if (!TextUtils.isEmpty(number) && number.equals(fragment.phoneNumber)) {
			id = fragment.accountId;
		} else {
			id = -1;
		}
		DialUtils.dialNumber(fragment.context, number, id, true, false, true);
	}
}
