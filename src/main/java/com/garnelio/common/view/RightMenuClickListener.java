package com.garnelio.common.view;

import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import java.util.List;

/**
 * The title bar's overflow icon: opens the menu popup over the screen; the item listener closes
 * it (dismissPopup).
 */
class RightMenuClickListener implements View.OnClickListener {

	final SimpleOptionView owner;
	final List<OptionMenuItem> items;
	final AdapterView.OnItemClickListener listener;
	private PopupWindow popup;

	RightMenuClickListener(SimpleOptionView owner, List<OptionMenuItem> items, AdapterView.OnItemClickListener listener) {
		this.owner = owner;
		this.items = items;
		this.listener = listener;
	}

	/** The popup is built once, so the items setMenuItems gives its adapter show the next time. */
	@Override
	public void onClick(View v) {
		owner.dismissPopup();
		if (popup == null) {
			popup = owner.createMenuPopup(items, listener);
		}
		owner.popupWindow = popup;
		owner.popupWindow.showAtLocation(owner.getRootView(), Gravity.TOP | Gravity.RIGHT, 0, 0);
	}
}
