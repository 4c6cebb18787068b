/*
 * Backspace key for the dialer input: deletes a selected range, or otherwise the one character
 * before the cursor.
 */
package com.garnelio.phone.ui;

import android.view.View;

class BackspaceClickListener implements View.OnClickListener {
    final DialerFragment dialer;

    BackspaceClickListener(DialerFragment paramDialerFragment) {
        this.dialer = paramDialerFragment;
    }

    public void onClick(View paramView) {
        if (this.dialer.addressText.getText().length() > 0) {
            int i = this.dialer.addressText.getSelectionStart();
            int j = this.dialer.addressText.getSelectionEnd();
            if ((j > i) && (i != -1)) {
                this.dialer.addressText.getEditableText().delete(i, j);
            } else {
                // A selection start of -1 means there is no cursor, so the end of the text is
                // used; e.g. "12345" with the cursor after "3" becomes "1245".
                if (i == -1) {
                    i = this.dialer.addressText.getEditableText().length();
                }
                if (i > 0) {
                    // Only the single-character path marks dialPlanReplaced; deleting a range
                    // leaves the flag unchanged.
                    this.dialer.dialPlanReplaced = true;
                    this.dialer.addressText.getEditableText().delete(i - 1, i);
                }
            }
        }
    }
}
