package com.garnelio.contacts.ui;

class ReloadRunnable2 implements Runnable {
	final ContactDetailFragment fragment;
	ReloadRunnable2(ContactDetailFragment contactdetailfragment) {
		fragment = contactdetailfragment;
	}

	@Override
	public void run() {
		// Resets the count that registerClick adds to before reloading.
		fragment.clickCount = 0;
        fragment.reloadLoader();
		
	}
}
