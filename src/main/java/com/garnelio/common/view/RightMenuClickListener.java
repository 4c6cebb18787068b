package com.garnelio.common.view;

import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

import java.util.List;

/**
 * The title bar's overflow icon: opens the menu popup over the screen; the item listener closes
 * it (dismissPopup).
 */
class RightMenuClickListener implements View.OnClickListener {

	final SimpleOptionView owner;
	final List<MenuItem2> items;
	final AdapterView.OnItemClickListener listener;

	RightMenuClickListener(SimpleOptionView owner, List<MenuItem2> items, AdapterView.OnItemClickListener listener) {
		this.owner = owner;
		this.items = items;
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		owner.dismissPopup();
		owner.popupWindow = owner.createMenuPopup(items, listener);
		owner.popupWindow.showAtLocation(owner.getRootView(), Gravity.TOP | Gravity.RIGHT, 0, 0);
	}
}
