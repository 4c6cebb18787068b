package com.garnelio.contacts.ui;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.garnelio.R;

/**
 * Handles taps on contact rows in the grouped list. In single-select mode the tapped contact is
 * returned through finishWithContact. Otherwise the row's checkbox is toggled and its new state is
 * copied into the Contact and, by data id, into selectedIds. The done button is then updated and
 * the list redrawn. Returning true consumes the click.
 */
class ExpandableChildClickListener implements ExpandableListView.OnChildClickListener {
		
		final ContactsSelectActivity activity;
		
		ExpandableChildClickListener(ContactsSelectActivity activity){
			this.activity = activity;
		}
		
		@Override
		public boolean onChildClick(ExpandableListView elv, View v, int groupPosition, int childPosition, long selectId) {
			Contact contact = activity.contactsAdapter.getContact(groupPosition, childPosition);
			if (activity.singleSelectMode){
				activity.finishWithContact(contact);
			}else{
				ImageView iv = (ImageView) v.findViewById(R.id.ct_checkbox);
				iv.setSelected(!iv.isSelected());
				contact.setSelected(iv.isSelected());
				if (iv.isSelected()) {
					activity.selectedIds.add(contact.dataId);
				} else {
					activity.selectedIds.remove(contact.dataId);
				}
				activity.updateDoneButton();
				activity.contactsAdapter.notifyDataSetChanged();
			}
			return true;
		}
	}
