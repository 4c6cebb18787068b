package com.garnelio.contacts.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.garnelio.R;

/**
 * Handles taps in the flat list by looking up the Contact in contactsById using the row id, which
 * must therefore be a data id. In single-select mode the contact is returned; otherwise the
 * checkbox, the Contact and selectedIds are toggled together and the done button is updated.
 * Unlike the grouped list, no redraw follows.
 */
class ItemClickListener implements AdapterView.OnItemClickListener {
		final ContactsSelectActivity activity;
		
		ItemClickListener(ContactsSelectActivity activity){
			this.activity = activity;
		}
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Contact contact = activity.contactsById.get(id);
			if (activity.singleSelectMode){
				activity.finishWithContact(contact);
			}else{
				ImageView iv = (ImageView) view.findViewById(R.id.ct_checkbox);
				iv.setSelected(!iv.isSelected());
				contact.setSelected(iv.isSelected());
				if (iv.isSelected()) {
					activity.selectedIds.add(contact.dataId);
				} else {
					activity.selectedIds.remove(contact.dataId);
				}
				activity.updateDoneButton();
			}
		}
	}
