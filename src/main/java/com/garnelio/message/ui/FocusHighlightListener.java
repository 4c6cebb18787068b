/*
 * Makes a view's parent show as selected exactly while the view has focus. The parent must be a
 * View, or the cast fails.
 */
package com.garnelio.message.ui;

import android.view.View;

class FocusHighlightListener implements View.OnFocusChangeListener {
		final NewMessageDetailActivity activity;
	
		FocusHighlightListener(NewMessageDetailActivity activity) {
		super();
		this.activity = activity;
	}

		public void onFocusChange(View v, boolean hasFocus){
			((View)v.getParent()).setSelected(hasFocus);
		}
	}
