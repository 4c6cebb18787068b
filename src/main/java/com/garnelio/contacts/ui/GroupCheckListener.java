/*
 * Toggles a whole group when its header checkbox is tapped. The box state flips first. Then every
 * member of the current mode's list has its dataId added to or removed from the activity's
 * selectedIds, the group's tally is set to full or zero, and the list is refreshed. The done
 * button is updated in every case.
 */
package com.garnelio.contacts.ui;

import android.view.View;
import android.widget.ImageView;

import java.util.List;

class GroupCheckListener implements View.OnClickListener {

	private final ImageView checkBox;
	private final ContactGroup group;

	final ContactsExpandableAdapter adapter;

	GroupCheckListener(ContactsExpandableAdapter adapter1, ImageView checkView, ContactGroup contactGroup) {
		adapter = adapter1;
		checkBox = checkView;
		group = contactGroup;
	}

	@Override
	public void onClick(View view) {
		checkBox.setSelected(!checkBox.isSelected());
		List<Contact> members = adapter.isSipMode() ? group.getSipMembers() : group.getPhoneMembers();
		// For an empty group, the box flips but no selection changes. The next getGroupView
		// redraws it unchecked, because a member count of 0 fails its test.
		if (members != null && !members.isEmpty()) {
			if (checkBox.isSelected()) {
				for (Contact contact : members) {
					adapter.activity.selectedIds.add(contact.getDataId());
				}
				group.setSelectedCount(group.getMemberCount());
				adapter.notifyDataSetChanged();
			} else {
				for (Contact contact : members) {
					adapter.activity.selectedIds.remove(contact.getDataId());
				}
				group.setSelectedCount(0);
				adapter.notifyDataSetChanged();
			}
		}
		adapter.activity.updateDoneButton();
	}
}
