package com.garnelio.contacts.ui;

/**
 * One phone or SIP data row of the contact shown by ContactDetailFragment: its mimetype, number
 * (data1), custom label (data3) and phone type (data2).
 */
class NumberItem {
	final ContactDetailFragment fragment;
	private final String mimeType;
	private final String data;
	private final String label;
	private final int type;

	/**
	 * Values are stored as given, with no null or range checks. type keeps whatever int the caller
	 * passed.
	 */
	NumberItem(ContactDetailFragment fragment, String mimeType, String data, String label, int type) {
		this.fragment = fragment;
		this.mimeType = mimeType;
		this.data = data;
		this.label = label;
		this.type = type;
	}

	String getMimeType() {
		return mimeType;
	}

	String getData() {
		return data;
	}

	String getLabel() {
		return label;
	}

	int getType() {
		return type;
	}
}
