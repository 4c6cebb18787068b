package com.garnelio.contacts.dialpad;

import android.content.Context;

/**
 * One phone number type the editor offers: its position in ContactsHelper.contactTypes, the
 * Phone.TYPE value, the label resource, whether it is a secondary type, and the column holding a
 * custom label (only the custom type has one).
 */
public class ContactType {
	public final int index;
	public final int type;
	public final int labelRes;
	public boolean flag;
	public String customColumn;

	public ContactType(int index, int type, int labelRes) {
		this.index = index;
		this.type = type;
		this.labelRes = labelRes;
	}

	/**
	 * Returns this so calls can be chained, e.g. new ContactType(i, t, r).setFlag(true).
	 */
	public ContactType setFlag(boolean flag) {
		this.flag = flag;
		return this;
	}

	/**
	 * Only the custom type sets a column. For every other type customColumn stays null.
	 */
	public ContactType setColumn(String column) {
		this.customColumn = column;
		return this;
	}

	public String getLabel(Context context) {
		return context.getString(labelRes);
	}
}
