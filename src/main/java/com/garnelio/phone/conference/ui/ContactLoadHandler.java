package com.garnelio.phone.conference.ui;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives loaded contacts (message 1333) and resets both contact lists.
 */
class ContactLoadHandler extends Handler {
    final NewAddMemberActivity activity;

    ContactLoadHandler(NewAddMemberActivity activity) {
        super();
        this.activity = activity;
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1333:
                if (msg.obj != null) {
                    // contactRows is a clone so later changes do not alter the posted list.
                    // contactItems is a separate full copy that filtering narrows from.
                    this.activity.contactRows = (List) ((ArrayList) msg.obj).clone();
                    this.activity.contactItems = new ArrayList(this.activity.contactRows);
                }
                // The list is refreshed even when no contacts arrived.
                if (this.activity.adapter != null) {
                    this.activity.adapter.notifyDataSetChanged();
                }
            default:
        }
    }
}
