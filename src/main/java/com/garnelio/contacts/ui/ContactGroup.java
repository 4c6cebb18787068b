/*
 * Represents one contact group in the picker, with phone-number members and SIP members kept in
 * separate lists. The adapter's sipMode decides which list counts. selectedCount is a running
 * tally kept by Contact.setSelected and GroupCheckListener. isAllSelected checks actual membership
 * against the activity's selectedIds.
 */
package com.garnelio.contacts.ui;

import java.util.ArrayList;
import java.util.List;

public class ContactGroup {

	long id;
	String name;
	int count;
	List<Contact> phoneMembers;
	List<Contact> sipMembers;
	int selectedCount;

	final ContactsSelectActivity activity;

	public ContactGroup(ContactsSelectActivity activity1, long groupId, String grpName, int cnt) {
		activity = activity1;
		// count is zeroed and then overwritten by cnt. getMemberCount never reads it and uses list
		// sizes instead.
		count = 0;
		selectedCount = 0;
		id = groupId;
		name = grpName;
		count = cnt;
		phoneMembers = new ArrayList<Contact>();
		sipMembers = new ArrayList<Contact>();
	}

	void setSelectedCount(int cnt) {
		selectedCount = cnt;
	}

	/**
	 * Scans the list for the current mode and fails on the first member whose dataId is missing
	 * from selectedIds. An empty list returns true.
	 */
	final boolean isAllSelected() {

		if (activity.contactsAdapter.sipMode) {
			for (Contact contact : sipMembers) {
				if (!activity.selectedIds.contains(contact.getDataId()))
					return false;
			}
		} else {
			for (Contact contact : phoneMembers) {
				if (!activity.selectedIds.contains(contact.getDataId()))
					return false;
			}
		}
		return true;
	}

	final int getSelectedCount() {
		return selectedCount;
	}

	public long getId() {
		return id;
	}

	public void setCount(int number) {
		count = number;
	}

	public void addPhoneMember(Contact contact) {
		phoneMembers.add(contact);
	}

	public String getName() {
		return name;
	}

	public void addSipMember(Contact contact) {
		sipMembers.add(contact);
	}

	public int getMemberCount() {
		return activity.contactsAdapter.isSipMode() ? sipMembers.size() : phoneMembers.size();
	}

	public List<Contact> getPhoneMembers() {
		return phoneMembers;
	}

	public List<Contact> getSipMembers() {
		return sipMembers;
	}
}
