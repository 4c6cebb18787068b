/*
 * Removes one editable row when its delete control is clicked: the LabelItem is deleted and
 * dropped from the fragment's fieldEditors, and its view is removed from the layout. When only one
 * row remains, its text is cleared instead, so at least one row always stays.
 */
package com.garnelio.contacts.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

class ItemRemoveListener implements View.OnClickListener {

	final ContactsEditFragment fragment;

	private final LinearLayout itemsLayout;

	private final EditText itemEditText;

	private final LabelItem listener;

	private final View itemView;

	ItemRemoveListener(ContactsEditFragment fragment,
			LinearLayout itemsLayout, EditText itemEditText,
			LabelItem listener, View itemView) {
		this.fragment = fragment;
		this.itemsLayout = itemsLayout;
		this.itemEditText = itemEditText;
		this.listener = listener;
		this.itemView = itemView;
	}

	@Override
	public void onClick(View v) {
		if (itemsLayout.getChildCount() == 1) {
			itemEditText.setText("");
		} else {
			listener.delete();
			fragment.fieldEditors.remove(listener);
			itemsLayout.removeView(itemView);
		}
	}
}
