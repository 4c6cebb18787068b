/*
 * Check posted one second after the first non-empty data load. If the dialer's list view still has
 * no child views, it reloads matches for the current missedTab; otherwise it does no reload.
 */
package com.garnelio.phone.ui;

import com.garnelio.common.Logger;

class ListCheckRunnable implements Runnable {
    final DialerHandler handler;

    ListCheckRunnable(DialerHandler paramDialerHandler) {
        this.handler = paramDialerHandler;
    }

    public void run() {
        if (this.handler.dialer.listView != null)
            if (this.handler.dialer.listView.getChildCount() == 0) {
                this.handler.dialer.reloadMatches(this.handler.dialer.missedTab);
            } else {
                Logger.a("DialerFragment", "ListView ChildCount:" + this.handler.dialer.listView.getChildCount());
            }
    }
}
