/*
 * Opens the contact picker to add BLF entries, limited to SIP numbers. It passes the numbers
 * already chosen and how many more may be picked, and the result returns to the fragment under
 * request code 1.
 */
package com.garnelio.settings.ui;

import android.content.Intent;
import android.view.View;

import com.garnelio.contacts.ui.ContactsSelectActivity;

import java.util.ArrayList;

class BlfAddClickListener implements View.OnClickListener {

	final BLFFragment owner;
	
	BlfAddClickListener(BLFFragment owner){
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(owner.getActivity(), ContactsSelectActivity.class);
		intent.putExtra("sip_phone_only", true);
		// The limit is 24 minus the current count, so 10 numbers already listed leave 14 more
		// picks.
		intent.putExtra("selected_limit", 24-(owner.blfNumbers==null?0:owner.blfNumbers.size()));
		ArrayList<String> numbers = new ArrayList<String>();
		numbers.addAll(owner.blfNumbers);
		intent.putStringArrayListExtra("selected_numbers", numbers);
		owner.startActivityForResult(intent, 1);
	}

}
