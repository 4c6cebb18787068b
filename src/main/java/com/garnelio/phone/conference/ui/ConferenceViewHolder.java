/*
 * Holds a row's child views, looked up once at inflation and stored as the row's tag, so recycled
 * rows rebind without lookups.
 */
package com.garnelio.phone.conference.ui;

import android.widget.ImageView;
import android.widget.TextView;

class ConferenceViewHolder {

    final ConferenceFragment fragment;

    ConferenceViewHolder(ConferenceFragment fragment) {
        this.fragment = fragment;
    }

    TextView timeView;
    TextView dateView;
    TextView monthView;
    TextView titleView;
    TextView membersView;
    ImageView checkBox;
    ImageView iconView;


}
