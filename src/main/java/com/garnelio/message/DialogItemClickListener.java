/*
 * Acts on the item chosen in the phone-number dialog that LinkMovement shows. Index 0 dials the
 * number, 1 copies it, 2 opens a message screen addressed to it, and 3 opens the contact edit
 * screen with it filled in. Calling and messaging both need at least one active account; without
 * one, only a toast is shown.
 */
package com.garnelio.message;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.garnelio.R;
import com.garnelio.account.AccountManager;
import com.garnelio.common.CommonUtils;
import com.garnelio.common.PhoneNumberFormatter;
import com.garnelio.contacts.dialpad.ContactsHelper;
import com.garnelio.message.data.RecipientList;
import com.garnelio.message.ui.NewMessageDetailActivity;
import com.garnelio.phone.manager.DialUtils;

import java.util.ArrayList;

class DialogItemClickListener implements DialogInterface.OnClickListener {
	private final String number;
	private final Context context;
	final LinkMovement owner;

	DialogItemClickListener(LinkMovement owner, Context context, String number) {
		this.owner = owner;
		this.context = context;
		this.number = number;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case 0: // call
		{
			// The default account id, with -1 passed as the fallback when none is set.
			int account = AccountManager.getInstance()
					.getDefaultAccountId(context, -1);
			if (AccountManager.getInstance().getActiveAccounts().length > 0) {

				// Formatting is stripped before dialing; a number that strips to empty is not
				// dialed.
				String callNum = PhoneNumberFormatter.stripFormatting(number);
				if (!TextUtils.isEmpty(callNum)) {
					DialUtils.dialNumber(context, callNum, account, true, false,true);
				}
			} else {
				CommonUtils.showToast(context,
						context.getString(R.string.check_account_toast));
			}
		}
			break;
		case 1: // copy
			owner.copyToClipboard(context, number);
			break;
		case 2: // sms
			if (AccountManager.getInstance().getActiveAccounts().length > 0) {
				Intent intent = new Intent(context,
						NewMessageDetailActivity.class);
				int account = AccountManager.getInstance()
						.getDefaultAccountId(context, -1);
				RecipientList list = new RecipientList(context);
				list.addRecipient(context, number, account);
				intent.putExtra("key_group", list);
				String name = ContactsHelper.getNameByNumber(context, number);
				// The title is the contact's name, or the raw number when no name is found or it
				// is blank.
				intent.putExtra("key_title", ((name == null)
						|| name.trim().equals("") ? number : name));
				context.startActivity(intent);
			} else {
				CommonUtils.showToast(context,
						context.getString(R.string.check_account_toast));
			}
			break;
		case 3: {
			// No contact_id or name is sent, so ContactsEditActivity receives -1 and null for
			// them.
			Intent intent = new Intent(context, ContactsEditActivity.class);
			ArrayList<String> numbers = new ArrayList<String>();
			numbers.add(number);
			intent.putStringArrayListExtra("number", numbers);

			context.startActivity(intent);
		}
			break;
		}

	}
}
