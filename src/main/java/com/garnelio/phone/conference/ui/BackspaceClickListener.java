/*
 * Acts as a backspace for the address field. It deletes the selected text, or the single character
 * before the cursor when nothing is selected.
 */
package com.garnelio.phone.conference.ui;

import android.view.View;

class BackspaceClickListener implements View.OnClickListener {
    final NewAddMemberActivity activity;

    BackspaceClickListener(NewAddMemberActivity newAddMemberActivity) {
        this.activity = newAddMemberActivity;
    }

    public void onClick(View v) {
        if (this.activity.addressText.getText().length() > 0) {
            int start = this.activity.addressText.getSelectionStart();
            int end = this.activity.addressText.getSelectionEnd();
            // When there is no selection or no cursor (-1), the end of the text is used as the
            // cursor. For example, "123" with the cursor at 2 deletes the range 1 to 2 and leaves
            // "13".
            if (end <= start || start == -1) {
                if (start == -1) {
                    start = this.activity.addressText.getEditableText().length();
                }
                // At position 0 there is nothing before the cursor, so nothing is deleted.
                if (start > 0) {
                    this.activity.addressText.getEditableText().delete(start - 1, start);
                    return;
                }
                return;
            }
            this.activity.addressText.getEditableText().delete(start, end);
        }
    }
}
