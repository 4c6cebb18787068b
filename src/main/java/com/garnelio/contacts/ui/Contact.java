/*
 * Holds one row of contact data, a number or address with its display name and MIME type, for the
 * contact picker. It also keeps an optional link to the ContactGroup it is listed under.
 * setSelected reports selection changes to that group's counter.
 */
package com.garnelio.contacts.ui;

public class Contact {
	long dataId;
	long contactId;
	long rowId;
	String displayName;
	int numberType;
	String label;
	String number;
	long lookupId;
	String sortKey;
	String mimeType;
	ContactGroup group;
	private boolean selected;

	final ContactsSelectActivity activity;

	public Contact(ContactsSelectActivity activity1, long dataId1, long contactId1, long rowId1, String name, int numberType1, String label1, String number1, long lookupId1, String sortKey1, String mimeType1) {
		activity = activity1;
		dataId = dataId1;
		contactId = contactId1;
		rowId = rowId1;
		displayName = name;
		numberType = numberType1;
		label = label1;
		number = number1;
		lookupId = lookupId1;
		sortKey = sortKey1;
		mimeType = mimeType1;
	}

	/**
	 * Short form used for search results. contactId, rowId, numberType and lookupId stay 0, and
	 * label, sortKey and group stay null.
	 */
	public Contact(ContactsSelectActivity activity1, long dataId1, String name, String number1, String mimeType1) {
		activity = activity1;
		dataId = dataId1;
		displayName = name;
		number = number1;
		mimeType = mimeType1;
	}

	/**
	 * Each call moves the group's selectedCount by exactly one without reading the old flag, so
	 * two calls with true add two.
	 */
	void setSelected(boolean flag) {

		selected = flag;

		if (group != null) {
			if (flag) {
				group.selectedCount++;
			} else {
				group.selectedCount--;
			}
		}
	}

	public long getDataId() {
		return dataId;
	}

	public void setGroup(ContactGroup contactGroup) {
		group = contactGroup;
	}

	public long getContactId() {
		return contactId;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getNumber() {
		return number;
	}

	public String getMimeType() {
		return mimeType;
	}

}
