/*
 * Handles three broadcasts for ContactsSelectActivity: BLF status changes, line status changes and
 * a call screen resume. BLF changes are batched. Each change cancels the pending refresh and
 * schedules a ReceiverResetTask after 1500 ms, while the 20th change in a row redraws the adapter
 * at once.
 */
package com.garnelio.contacts.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garnelio.common.ThreadPools;

import java.util.concurrent.ScheduledFuture;

class ContactsStatusReceiver extends BroadcastReceiver {

	final ContactsSelectActivity activity;
	private ScheduledFuture<?> pendingRefresh;
	/**
	 * Shared with ReceiverResetTask, which resets it to zero when its delay ends.
	 */
	int statusChangeCount = 0;
	
	ContactsStatusReceiver(ContactsSelectActivity ui){
		this.activity = ui;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.garnelio.app.blf_status_change".equals(action)) {
			// BLF changes are ignored unless the adapter exists and is in SIP mode.
			if (activity.contactsAdapter == null || !activity.contactsAdapter.isSipMode()){
				return;
			}
				
			statusChangeCount++;
				
			if (pendingRefresh != null) {
				pendingRefresh.cancel(true);
			}

			// For example, 19 changes in quick succession each reschedule the refresh, and the
			// 20th redraws immediately and resets the count.
			if (statusChangeCount >= 20) {
				statusChangeCount = 0;
				activity.contactsAdapter.notifyDataSetChanged();
			} else {
				pendingRefresh = ThreadPools.schedule(new ReceiverResetTask(this), 1500);
			}
		} else if ("action_linestatus_change".equals(action)) {
			// During a transfer, the activity closes once the transfer session is no longer
			// active.
			if (activity.isTransfer && activity.transferSession != null) {
				if (!activity.transferSession.isActive())
					activity.finish();
			}
		} else if ("com.base.module.phone.ui.CallActivity.resume".equals(action)) {
			if (activity.keepTempActivity) {
				activity.finish();
			}
		}
	}
	
}
