/*
 * Reloads ConferenceFragment's conference list when either conference data or contact data
 * changes. Other actions are ignored.
 */
package com.garnelio.phone.conference.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ConferenceChangeReceiver extends BroadcastReceiver {
    final ConferenceFragment activity;

    ConferenceChangeReceiver(ConferenceFragment fragment) {
        super();
        this.activity = fragment;
    }

    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        if ("com.garnelio.phone.conference_data_changed".equals(intent.getAction())) {
            this.activity.loadConferences();
        } else if ("com.garnelio.contacts_data_changed".equals(intent.getAction())) {
            this.activity.loadConferences();
        }
    }
}
