/*
 * Sets the fragment's actionsEnabled flag, which CallClickListener checks, back to true and
 * redraws the detail list.
 */
package com.garnelio.contacts.ui;

class EnableCallRunnable implements Runnable {
	final ContactDetailFragment fragment;
	
	EnableCallRunnable(ContactDetailFragment contactdetailfragment) {
		fragment = contactdetailfragment;
	}

	public void run() {
		fragment.actionsEnabled = true;
		fragment.detailAdapter.notifyDataSetChanged();
	}
}
