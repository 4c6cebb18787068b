/*
 * Opens a new message to one number from the contact detail screen. It ignores a null number or
 * one the fragment flags for special characters, and requires an active account. It then locks
 * actions, drops fast repeat taps, and starts NewMessageDetailActivity with a recipient list and a
 * title.
 */
package com.garnelio.contacts.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.garnelio.R;
import com.garnelio.account.AccountManager;
import com.garnelio.common.CommonUtils;
import com.garnelio.common.Logger;
import com.garnelio.contacts.dialpad.ContactsHelper;
import com.garnelio.message.data.RecipientList;
import com.garnelio.message.ui.NewMessageDetailActivity;

class MessageClickListener implements View.OnClickListener {

	final ContactDetailFragment fragment;
	private final String number;

	MessageClickListener(ContactDetailFragment contactdetailfragment,
			String number) {
		this.fragment = contactdetailfragment;
		this.number = number;
	}

	public void onClick(View view) {
		Logger.d("ContactDetailFragment", "message:" + number);
		if (number == null
				|| fragment.hasSpecialCharacters(number))
			return;
		if (AccountManager.getInstance().getActiveAccounts().length <= 0) {
			fragment.showToast(R.string.check_account_toast);
			return;
		}
		// The lock is taken before the double-click check, so a rejected repeat tap still locks
		// actions.
		fragment.lockActionsTemporarily();
		if (CommonUtils.isFastDoubleClick())
			return;
		else {
			Intent intent = new Intent(
					fragment.getActivity(), NewMessageDetailActivity.class);
			RecipientList mRecipientList = new RecipientList(fragment.getActivity());
			// The recipient carries the fragment's current accountId whatever this number is;
			// calls use it only for the fragment's own phone number.
			mRecipientList.addRecipient(fragment.getActivity(), number, fragment.accountId);
			intent.putExtra("key_group", mRecipientList);
			String contactName = ContactsHelper.getSipNameByNumber(fragment.getActivity(), number);
			intent.putExtra("key_title", TextUtils.isEmpty(contactName) ? number : contactName);
			fragment.getActivity().startActivity(intent);
		}

	}

}
