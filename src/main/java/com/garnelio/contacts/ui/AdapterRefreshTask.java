/*
 * Run on the activity's handler by ReceiverResetTask, it redraws the contacts adapter there.
 */
package com.garnelio.contacts.ui;

class AdapterRefreshTask implements Runnable{
		final ReceiverResetTask parent;
		AdapterRefreshTask(ReceiverResetTask parent){
			this.parent = parent;
		}
		@Override
		public void run() {
			parent.receiver.activity.contactsAdapter.notifyDataSetChanged();
		}
}
