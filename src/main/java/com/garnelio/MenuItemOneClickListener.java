package com.garnelio;

import android.view.View;

/**
 * Clears the dialed number, then dismisses the popup if it exists.
 */
class MenuItemOneClickListener implements View.OnClickListener {
	final HomeActivity homeActivity;

	MenuItemOneClickListener(HomeActivity activity) {
		homeActivity = activity;
	}
	
	@Override
	public void onClick(View v) {
		homeActivity.dialerFragment.clearNumber();
		if (homeActivity.morePopup != null) {
			homeActivity.morePopup.dismiss();
		}
	}
}
