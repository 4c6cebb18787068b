/*
 * Reacts to broadcasts for the old message list: a detail change debounces a reload, a contacts
 * change clears cached names and refreshes, and any other action reloads at once.
 */
package com.garnelio.message.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garnelio.common.ThreadPools;

class OldMessageChangeReceiver extends BroadcastReceiver {
    /**
     * Counts detail-change broadcasts since the last reload; both this receiver and the delayed
     * task reset it to 0.
     */
    int clickCount = 0;
    final OldMessageFragment fragment;

    OldMessageChangeReceiver(OldMessageFragment fragment) {
        this.fragment = fragment;
    }

    public void onReceive(Context context, Intent intent) {
        String name = intent.getAction();
        if ("action.messagedetail.change".equals(name)) {
            // Reload at once on every 20th change, otherwise debounce the reload.
            this.clickCount++;
            // Any pending reload is cancelled with interruption, so a burst of changes delivered
            // within 1.5 s of each other yields a single reload 1.5 s after the last one.
            if (this.fragment.refreshFuture != null) {
                this.fragment.refreshFuture.cancel(true);
            }
            if (this.clickCount == 20) {
                ThreadPools.executeCached(new OldMessageReloadTask(this));
                this.clickCount = 0;
            } else {
                this.fragment.refreshFuture = ThreadPools.schedule(new OldMessageDelayedReloadTask(this), 1500L);
            }
        } else if ("com.garnelio.contacts_data_changed".equals(name)) {
            this.fragment.contactNames.clear();
            this.fragment.refreshMessages();
        } else {
            ThreadPools.executeCached(new OldMessageReloadFallbackTask(this));
        }
    }
}
