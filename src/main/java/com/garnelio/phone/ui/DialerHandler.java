/*
 * Receives the dialer's loader results on the looper of the thread that created it. Code 1333
 * carries the full history-and-contacts list, and code 1334 carries the rows for missedList. Each
 * case updates shared fragment fields and refreshes historyAdapter when it exists.
 */
package com.garnelio.phone.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.garnelio.R;
import com.garnelio.common.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class DialerHandler extends Handler {
    final DialerFragment dialer;

    DialerHandler(DialerFragment paramDialerFragment) {
        this.dialer = paramDialerFragment;
    }

    public void handleMessage(Message message) {
        switch (message.what) {
            case 1333:
                Logger.a("DialerFragment", "GET_DATA_FINISH");
                this.dialer.progressContainer.setVisibility(View.GONE);
                this.dialer.historyList = ((List) message.obj);
                // matchRows is a separate list, so structural changes to it leave historyList
                // intact.
                this.dialer.matchRows = new ArrayList<Map<String, Object>>(this.dialer.historyList);
                if (this.dialer.historyAdapter != null) {
                    this.dialer.historyAdapter.notifyDataSetChanged();
                    // Applying pendingText again keeps the user's typed filter after new data
                    // replaces the rows.
                    this.dialer.historyAdapter.applyFilter(this.dialer.pendingText);
                }
                this.dialer.emptyView.setText(R.string.no_callhistory_show);
                // While suppressRefresh stays set, the one-second empty-list check is scheduled at
                // most once; an empty result never schedules it.
                if ((!this.dialer.suppressRefresh) && (this.dialer.matchRows.size() > 0)) {
                    this.dialer.suppressRefresh = true;
                    this.dialer.delayHandler.postDelayed(new ListCheckRunnable(this), 1000L);
                }
                break;
            case 1334:
                Logger.a("DialerFragment", "GET_DATA_FROM_LDAP_FINISH");
                List<Map<String,Object>> missedData = (List)message.obj;
                if (this.dialer.missedList == null) {
                    this.dialer.missedList = new ArrayList();
                } else {
                    // The existing list object is kept and refilled, so anything holding that
                    // reference sees the new rows.
                    this.dialer.missedList.clear();
                }

                this.dialer.missedList.addAll(missedData);
                if (this.dialer.historyAdapter != null) {
                    this.dialer.historyAdapter.notifyDataSetChanged();
                }
        }
    }
}
