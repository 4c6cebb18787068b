/*
 * Handles the select-all and clear items of the selection menu, then rebuilds the menu so it
 * carries the new checked count. After select-all, forward and copy are hidden when more than one
 * message is checked; after clearing, they are always hidden.
 */
package com.garnelio.message.ui;

import android.view.View;
import android.widget.AdapterView;

class ActionItemClickListener implements AdapterView.OnItemClickListener {
	final ItemLongClickListener longClickListener;

	ActionItemClickListener(ItemLongClickListener longClickListener) {
		super();
		this.longClickListener = longClickListener;
	}

	public void onItemClick(AdapterView<?> arg0, View arg1,
			int index, long itemId) {
		// The popup is closed first, whichever item was picked.
		longClickListener.activity.optionView.dismissPopup();
		// menu item 1234 selects all, 1235 clears the selection
		if (1234L == itemId) {
	    	longClickListener.activity.detailAdapter.selectAll();
	    	// Example: select-all over three messages gives a count of 3, so forward and copy are
	    	// hidden; with a single message they stay visible.
	    	if(longClickListener.activity.detailAdapter.getCheckedCount()>1){
	    		longClickListener.activity.forwardButton.setVisibility(View.GONE);
	    		longClickListener.activity.copyButton.setVisibility(View.GONE);
	    	}else{
	    		longClickListener.activity.forwardButton.setVisibility(View.VISIBLE);
	    		longClickListener.activity.copyButton.setVisibility(View.VISIBLE);
	    	}
	    } else if (1235L == itemId) {
	    	longClickListener.activity.detailAdapter.clearSelection();
	    	longClickListener.activity.forwardButton.setVisibility(View.GONE);
    		longClickListener.activity.copyButton.setVisibility(View.GONE);
	    }
	    // This runs for any item id, so the menu always shows the count after the change.
	    longClickListener.activity.optionView.setMenuItemsWithCount(longClickListener.activity.buildSelectMenu(), longClickListener.activity.detailAdapter.getCheckedCount());
	}
}
