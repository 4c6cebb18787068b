/*
 * Dismisses morePopup when a touch ends with ACTION_UP. It returns true for every event, so each
 * touch is consumed and not passed on.
 */
package com.garnelio;

import android.view.MotionEvent;
import android.view.View;

class PopupTouchDismissListener implements View.OnTouchListener {
	final HomeActivity homeActivity;

	PopupTouchDismissListener(HomeActivity activity) {
		homeActivity = activity;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (homeActivity.morePopup != null) {
				homeActivity.morePopup.dismiss();
			}
		}
		return true;
	}
}
