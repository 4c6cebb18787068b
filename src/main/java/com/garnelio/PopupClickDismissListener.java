/*
 * Dismisses the home activity's morePopup on any click, doing nothing when the popup is null.
 */
package com.garnelio;

import android.view.View;

class PopupClickDismissListener implements View.OnClickListener {
	final HomeActivity homeActivity;

	PopupClickDismissListener(HomeActivity activity) {
		homeActivity = activity;
	}
	
	@Override
	public void onClick(View v) {
		if (homeActivity.morePopup != null) {
			homeActivity.morePopup.dismiss();
		}
	}
}
