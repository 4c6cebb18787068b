/*
 * Runs when the user confirms deleting a BLF row. It removes the member at the long-pressed
 * position and its number, saves the number set and asks the fragment's handler to redraw.
 */
package com.garnelio.settings.ui;

import android.content.DialogInterface;

import com.garnelio.common.PrefsHelper;

import java.util.ArrayList;
import java.util.List;

class BlfDeleteConfirmListener implements DialogInterface.OnClickListener {

	private final int position;
	
	final BlfLongClickListener owner;
	
	BlfDeleteConfirmListener(BlfLongClickListener owner, int position){
		this.owner = owner;
		this.position = position;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int id) {
		// Deletes the selected member and saves the remaining numbers.
		List<BlfMember> mems = new ArrayList<BlfMember>();
    	// Working on a copy lets the position be checked and resolved against a fixed snapshot
    	// before the live list changes.
    	mems.addAll(owner.owner.blfMembers);
    	// A position past the end, for example after the list shrank while the dialog was open, is
    	// ignored.
    	if (position < mems.size()) {
            BlfMember removedItem = mems.get(position);
            // remove relies on BlfMember.equals, so the first member with the same number is the
            // one removed.
            owner.owner.blfMembers.remove(removedItem);
            
            final List<String> numbers = new ArrayList<String>();
            owner.owner.blfNumbers.remove(removedItem.number);
            numbers.addAll(owner.owner.blfNumbers);
            
            // This writes the "blf_numbers" key, which BlfPrefsChangeListener watches.
            PrefsHelper.putStringSet(owner.owner.getActivity(), "blf_numbers", owner.owner.blfNumbers);
            
            // Sends what 0, the code BlfUpdateHandler treats as a request to refresh the adapter.
            owner.owner.handler.sendEmptyMessage(0);
    	}
	}
}
