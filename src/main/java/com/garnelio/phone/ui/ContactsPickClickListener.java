/*
 * Opens ContactsSelectActivity in single-select, SIP-phone-only transfer mode and passes the line
 * being transferred. It waits for the result under request code 1001, which reaches
 * TransferActivity's onActivityResult.
 */
package com.garnelio.phone.ui;

import android.content.Intent;
import android.view.View;

import com.garnelio.contacts.ui.ContactsSelectActivity;

class ContactsPickClickListener implements View.OnClickListener {
	final TransferActivity activity;

	private final int transferLine;

	ContactsPickClickListener(TransferActivity activity, int transferLine) {
		this.activity = activity;
		// Fixed at construction, so each listener always sends the same line.
		this.transferLine = transferLine;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, ContactsSelectActivity.class);
		intent.putExtra("change_temp_activity_show_state",
				true);
		intent.putExtra("sip_phone_only", true);
		intent.putExtra("istransfer", true);
		intent.putExtra("single_select_mode", true);
		intent.putExtra("transferline", transferLine);
		activity.startActivityForResult(intent, 1001);
	}
}
