/*
 * Turns broadcasts into reloads of the fragment's messages. Detail-change broadcasts are
 * debounced: each one cancels the pending delayed reload and schedules a new one 1.5 seconds out.
 * On the 20th change the receiver instead reloads at once on the cached pool. Contacts-data
 * changes clear the cached contact names and reload, and any other action reloads on the cached
 * pool.
 */
package com.garnelio.message.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garnelio.common.ThreadPools;

class MessageFragmentChangeReceiver extends BroadcastReceiver {
    /**
     * Counts detail changes since the last reload; it is reset here at 20 and by
     * DelayedReloadTask.
     */
    int changeCount;
    final MessageFragment fragment;

    MessageFragmentChangeReceiver(MessageFragment messagefragment) {
    	super();
    	changeCount = 0;
        fragment = messagefragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String s = intent.getAction();
        if ("action.messagedetail.change".equals(s)) {
            changeCount = 1 + changeCount;
            if (fragment.scheduledFuture != null)
                fragment.scheduledFuture.cancel(true);
            // For a burst of 25 quick changes, the 20th runs ReloadTask at once and resets the
            // count to 0. Only the delayed reload scheduled by the 25th survives, since each later
            // change cancels the one before.
            if (changeCount == 20) {
                    ThreadPools.executeCached(new ReloadTask(this));
                changeCount = 0;
            } else {
                fragment.scheduledFuture = ThreadPools.schedule(new DelayedReloadTask(this), 1500L);
            }
        } else
        if ("com.garnelio.contacts_data_changed".equals(s)) {
            fragment.contactNames.clear();
            fragment.reloadMessages();
        } else {
	        ThreadPools.executeCached(new ReloadFallbackTask (this));
        }
    }
}
