/*
 * Receives BLF status broadcasts and batches list redraws. Each change that arrives while the BLF
 * filter is on and the contact adapter exists bumps a counter on the fragment. It then cancels the
 * pending delayed redraw, and either redraws at once or schedules a fresh BlfNotifyTask 1500 ms
 * later.
 */
package com.garnelio.contacts.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garnelio.common.Logger;
import com.garnelio.common.ThreadPools;

/**
 * BLF状态变化广播接收器。
 */
class BlfStatusReceiver extends BroadcastReceiver{
	
	/**
	 * 外部类关联
	 */
	final ContactsListFragment internal;

	/**
	 * 构造函数
	 * @param fragment ContactsListFragment对象
	 */
	BlfStatusReceiver(ContactsListFragment fragment){
		internal = fragment;
	}
	
    @Override
    public void onReceive(final Context context,final Intent intent)
    {
        Logger.log("contacts BLF  status change");
        if (internal.blfFilter && internal.contactAdapter != null)
        {
            ++internal.blfChangeCount;

            // refreshTask is a static field, so it is shared by every fragment instance.
            // Cancelling it before scheduling lets the new delayed task replace the old one rather
            // than pile up beside it.
            if(ContactsListFragment.refreshTask != null){
            	ContactsListFragment.refreshTask.cancel(true);
            }
            
            // Caps the deferral. Changes arriving every second would keep pushing the 1500 ms
            // delay forward forever, so the 20th change redraws at once and restarts the count.
            if(internal.blfChangeCount >= 20) {
                internal.blfChangeCount = 0;
                Logger.log("blf notify listview");
                internal.messageHandler.sendEmptyMessage(6);
            } else {
                ContactsListFragment.refreshTask = ThreadPools.schedule(new BlfNotifyTask(this), 1500L);
            }
            
        }
    }

}
