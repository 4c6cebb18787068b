/*
 * On click, calls the dialer fragment's dialFromInput with arguments true, false, -1, true, then
 * dismisses morePopup if it is not null.
 */
package com.garnelio;

import android.view.View;

class MenuItemFourClickListener implements View.OnClickListener {
	final HomeActivity homeActivity;

	MenuItemFourClickListener(HomeActivity activity) {
		homeActivity = activity;
	}
	
	@Override
	public void onClick(View v) {
		homeActivity.dialerFragment.dialFromInput(true, false, -1, true);
		if (homeActivity.morePopup != null) {
			homeActivity.morePopup.dismiss();
		}
	}
}
