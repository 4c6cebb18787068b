package com.garnelio;

import android.view.View;

/**
 * Opens a new contact with the typed number, then dismisses the popup if it exists.
 */
class MenuItemThreeClickListener implements View.OnClickListener {
	final HomeActivity homeActivity;

	MenuItemThreeClickListener(HomeActivity activity) {
		homeActivity = activity;
	}
	
	@Override
	public void onClick(View v) {
		homeActivity.dialerFragment.openContactEdit();
		if (homeActivity.morePopup != null) {
			homeActivity.morePopup.dismiss();
		}
	}
}
