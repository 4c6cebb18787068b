/*
 * Content observer that forwards every change notification to the fragment's registerClick,
 * delivered through the handler given at construction.
 */
package com.garnelio.contacts.ui;

import android.database.ContentObserver;
import android.os.Handler;

class ContactChangeObserver extends ContentObserver {
	final ContactDetailFragment fragment;
	ContactChangeObserver(ContactDetailFragment contactdetailfragment, Handler handler) {
		super(handler);
		fragment = contactdetailfragment;
	}

	public void onChange(boolean flag) {
		fragment.registerClick();	
	};
}
