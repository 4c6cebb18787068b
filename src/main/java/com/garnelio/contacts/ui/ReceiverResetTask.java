package com.garnelio.contacts.ui;

/**
 * Runs when ContactsStatusReceiver's delay ends: resets its change counter and posts an
 * AdapterRefreshTask to the activity's handler.
 */
class ReceiverResetTask implements Runnable{
		final ContactsStatusReceiver receiver;
		ReceiverResetTask(ContactsStatusReceiver receiver){
			this.receiver = receiver;
		}
		
		@Override
		public void run() {
			receiver.statusChangeCount = 0;
			receiver.activity.handler.post(new AdapterRefreshTask(this));
		}
}
