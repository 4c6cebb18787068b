package com.garnelio;

import android.view.View;

/**
 * Calls the typed number through the cellular phone, then dismisses the popup if it exists.
 */
class MenuItemOneClickListener implements View.OnClickListener {
	final HomeActivity homeActivity;

	MenuItemOneClickListener(HomeActivity activity) {
		homeActivity = activity;
	}
	
	@Override
	public void onClick(View v) {
		homeActivity.dialerFragment.addToContacts();
		if (homeActivity.morePopup != null) {
			homeActivity.morePopup.dismiss();
		}
	}
}
