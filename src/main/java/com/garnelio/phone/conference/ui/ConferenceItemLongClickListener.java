/*
 * Long-pressing a row switches the fragment into selection mode and passes the pressed row id;
 * returning true consumes the press, so no normal click follows.
 */
package com.garnelio.phone.conference.ui;

import android.view.View;
import android.widget.AdapterView;

class ConferenceItemLongClickListener implements AdapterView.OnItemLongClickListener {

    final ConferenceFragment fragment;

    ConferenceItemLongClickListener(ConferenceFragment fragment) {
        this.fragment = fragment;
    }

    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        fragment.setSelectionMode(true, id);

        return true;
    }

}
