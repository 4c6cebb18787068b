package com.garnelio.common.view;

import android.view.View;
import android.widget.AdapterView;

/**
 * The select-mode count text: drops down the select menu (select all / unselect all) under it.
 */
class SelectModeMenuListener implements View.OnClickListener {

	final SimpleOptionView owner;
	final AdapterView.OnItemClickListener listener;

	SelectModeMenuListener(SimpleOptionView owner, AdapterView.OnItemClickListener listener) {
		this.owner = owner;
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		if (owner.menuItems == null || owner.menuItems.isEmpty()) {
			return;
		}
		owner.dismissPopup();
		owner.popupWindow = owner.createSelectPopup(owner.menuItems, listener);
		owner.popupWindow.showAsDropDown(v);
	}
}
