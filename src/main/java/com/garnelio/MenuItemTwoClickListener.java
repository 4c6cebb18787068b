/*
 * On click, calls the dialer fragment's dialFromInput with arguments true, false, -1, false, then
 * dismisses morePopup if it is not null.
 */
package com.garnelio;

import android.view.View;

class MenuItemTwoClickListener implements View.OnClickListener {
	final HomeActivity homeActivity;

	MenuItemTwoClickListener(HomeActivity activity) {
		homeActivity = activity;
	}
	
	@Override
	public void onClick(View v) {
		homeActivity.dialerFragment.dialFromInput(true, false, -1, false);
		if (homeActivity.morePopup != null) {
			homeActivity.morePopup.dismiss();
		}
	}
}
