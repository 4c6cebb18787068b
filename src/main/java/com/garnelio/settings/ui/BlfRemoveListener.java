/*
 * Handles a drag-sort removal on the BLF list. It removes the member at the given position and its
 * number, saves the remaining numbers under "blf_numbers" and redraws through the adapter
 * directly.
 */
package com.garnelio.settings.ui;

import com.mobeta.android.dslv.DragSortListView;
import com.garnelio.common.PrefsHelper;

import java.util.ArrayList;
import java.util.List;

class BlfRemoveListener implements DragSortListView.RemoveListener {
	
	final BLFFragment owner;
	
	BlfRemoveListener(BLFFragment owner){
		this.owner = owner;
	}
	
    @Override
    public void remove(int which) {
    	List<BlfMember> mems = new ArrayList<BlfMember>();
    	mems.addAll(owner.blfMembers);
    	// An index past the end of the snapshot is ignored.
    	if (which < mems.size()) {
            BlfMember removedItem = mems.get(which);
            // The match uses BlfMember.equals, which compares numbers.
            owner.blfMembers.remove(removedItem);
            
            final List<String> numbers = new ArrayList<String>();
            owner.blfNumbers.remove(removedItem.number);
            numbers.addAll(owner.blfNumbers);
            
            PrefsHelper.putStringSet(owner.getActivity(), "blf_numbers", owner.blfNumbers);
            
            // notifyDataSetChanged copies blfMembers into the adapter again, so it has to come
            // after the removal.
            if (owner.adapter != null) {
    			owner.adapter.notifyDataSetChanged();
    		}
    	}
    }
}
