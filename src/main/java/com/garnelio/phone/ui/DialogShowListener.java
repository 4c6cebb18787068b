/*
 * When the incoming-call dialog appears, gives its parentView a themed blurred background and
 * makes it visible. The conference background attribute is used when the current line reports
 * missed, and the call-view one otherwise.
 */
package com.garnelio.phone.ui;

import android.content.DialogInterface;
import android.view.View;

import com.garnelio.R;
import com.garnelio.common.DrawableUtils;

class DialogShowListener implements DialogInterface.OnShowListener {
    final IncomingCallDialog dialog;

    DialogShowListener(IncomingCallDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        int resource = R.attr.callview_blurred_bg;
        if((this.dialog.currentLine != null) && (this.dialog.currentLine.isMissed())) {
            resource = R.attr.conf_blurred_bg;
        }
        
        this.dialog.parentView.setBackgroundResource(DrawableUtils.getThemeResourceId(
                this.dialog.getContext(), resource));
        this.dialog.parentView.setVisibility(View.VISIBLE);
    }
}
