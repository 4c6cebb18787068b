/*
 * Long-press backspace: deletes a selected range, or otherwise everything before the cursor.
 */
package com.garnelio.phone.ui;

import android.view.View;

class BackspaceLongClickListener implements View.OnLongClickListener {
    final DialerFragment dialer;

    BackspaceLongClickListener(DialerFragment paramDialerFragment) {
        this.dialer = paramDialerFragment;
    }

    public boolean onLongClick(View paramView) {
        if (this.dialer.addressText.getEditableText().length() > 0) {
            int i = this.dialer.addressText.getSelectionStart();
            int j = this.dialer.addressText.getSelectionEnd();
            if ((j > i) && (i != -1)) {
                this.dialer.addressText.getEditableText().delete(i, j);
            } else {
                if (i == -1) {
                    i = this.dialer.addressText.getEditableText().length();
                }
                if (i > 0) {
                    this.dialer.dialPlanReplaced = true;
                    // Deletes from 0 to the cursor, so "12345" with the cursor after "3" becomes
                    // "45"; with no cursor (-1) the whole text goes.
                    this.dialer.addressText.getEditableText().delete(0, i);
                }
            }
        }
        // Returning true consumes the long press, so no ordinary click, and so no single-character
        // delete, follows it.
        return true;
    }
}
