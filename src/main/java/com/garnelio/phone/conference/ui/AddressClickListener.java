/*
 * Shows the number pad when the address field is clicked, logging each click.
 */
package com.garnelio.phone.conference.ui;

import android.view.View;

import com.garnelio.common.Logger;

class AddressClickListener implements View.OnClickListener {
    final NewAddMemberActivity activity;

    AddressClickListener(NewAddMemberActivity newAddMemberActivity) {
        this.activity = newAddMemberActivity;
    }

    public void onClick(View v) {
        Logger.log("mAddress: onclick");
        // TouchDismissListener hides the pad again on a swipe.
        this.activity.setNumpadVisible(true);
    }
}
