package com.garnelio.common.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/**
 * The title bar's back icon: does what the back key does in the view's activity.
 */
class BackClickListener implements View.OnClickListener {

	final SimpleOptionView owner;

	BackClickListener(SimpleOptionView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		Context context = owner.getContext();
		// If the view's context is not an Activity, the click does nothing.
		if (context instanceof Activity) {
			((Activity) context).onBackPressed();
		}
	}
}
