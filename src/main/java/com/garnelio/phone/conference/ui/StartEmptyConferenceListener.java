/*
 * After a double-click guard, starts CallActivity in a new task with the start_empty_conf extra
 * set to true. Any exception from launching is printed and swallowed, so a failed launch does not
 * propagate out of the click.
 */
package com.garnelio.phone.conference.ui;

import android.content.Intent;
import android.view.View;

import com.garnelio.common.CommonUtils;
import com.garnelio.phone.ui.CallActivity;

class StartEmptyConferenceListener implements View.OnClickListener {

    final ConferenceFragment fragment;

    StartEmptyConferenceListener(ConferenceFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View v) {
        if (!CommonUtils.isFastDoubleClick()) {
            try {
                Intent intent = new Intent(fragment.getActivity(), CallActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("start_empty_conf", true);
                fragment.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
