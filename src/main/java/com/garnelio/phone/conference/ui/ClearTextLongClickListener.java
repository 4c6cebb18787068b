/*
 * On a long press, clears everything before the cursor in the address field, or only the selection
 * when one exists. The press is always consumed.
 */
package com.garnelio.phone.conference.ui;

import android.view.View;

class ClearTextLongClickListener implements View.OnLongClickListener {
    final NewAddMemberActivity activity;

    ClearTextLongClickListener(NewAddMemberActivity newAddMemberActivity) {
        this.activity = newAddMemberActivity;
    }

    public boolean onLongClick(View v) {
        if (this.activity.addressText.getEditableText().length() > 0) {
            int start = this.activity.addressText.getSelectionStart();
            int end = this.activity.addressText.getSelectionEnd();
            if (end <= start || start == -1) {
                if (start == -1) {
                    start = this.activity.addressText.getEditableText().length();
                }
                if (start > 0) {
                    // Deletes from the start up to the cursor and keeps the text after it. For
                    // example, "12345" with the cursor at 3 leaves "45".
                    this.activity.addressText.getEditableText().delete(0, start);
                    return true;
                }
                return true;
            }
            this.activity.addressText.getEditableText().delete(start, end);
        }
        // Returning true consumes the long press, so a normal click does not follow it.
        return true;
    }
}
