/*
 * Maps a tapped popup row to its PhotoActionItem by position, calls the callback method matching
 * its action id, then dismisses the popup.
 */
package com.garnelio.contacts.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListPopupWindow;

import java.util.ArrayList;

/**
 * Handles item click events within the popup.
 */
class PhotoActionItemClickListener implements AdapterView.OnItemClickListener {
	
	private final PhotoActionCallback callback;
	private final ListPopupWindow popup;
	private final ArrayList items;

	PhotoActionItemClickListener(ArrayList items, PhotoActionCallback callback, ListPopupWindow popup) {
		this.items = items;
		this.callback = callback;
		this.popup = popup;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes the same list the popup's adapter shows, so both must hold the items in
		// the same order.
		final PhotoActionItem item = (PhotoActionItem)items.get(position);
		// Ids 0 to 3 each map to one callback; any other id calls nothing but still dismisses the
		// popup.
		switch (item.getActionId()) {
		case 1:
			callback.onTakePhoto();
			break;
		case 2:
			callback.onPickPhoto();
			break;
		case 0:
			callback.onUseAsPrimary();
			break;
		case 3:
			callback.onRemovePhoto();
			break;
			
		}

		popup.dismiss();
	}

}
