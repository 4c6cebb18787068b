/*
 * Resets the fragment's click counter to zero, then reloads its contact loader, in that order.
 */
package com.garnelio.contacts.ui;

class DelayedReloadRunnable implements Runnable {
	final ContactDetailFragment fragment;
	DelayedReloadRunnable(ContactDetailFragment contactdetailfragment) {
		fragment = contactdetailfragment;
	}

	@Override
	public void run() {
		fragment.clickCount = 0;
        fragment.reloadLoader();
		
	}
}
