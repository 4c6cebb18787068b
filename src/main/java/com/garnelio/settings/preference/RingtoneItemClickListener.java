/*
 * Handles a tap on a ringtone list row by storing the row's position as the preference's selection
 * and then scheduling playback of that same position through schedulePlay.
 */
package com.garnelio.settings.preference;

import android.view.View;
import android.widget.AdapterView;

class RingtoneItemClickListener implements AdapterView.OnItemClickListener {

    final RingtonePreference ringtonePreference;

    RingtoneItemClickListener(RingtonePreference ringtonePreference) {
        this.ringtonePreference = ringtonePreference;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        ringtonePreference.selectedPosition = position;
        ringtonePreference.schedulePlay(ringtonePreference.selectedPosition, 0);
    }
}
