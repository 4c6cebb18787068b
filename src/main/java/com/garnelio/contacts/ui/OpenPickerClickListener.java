/*
 * Click handler that opens the ringtone picker with request code 1, seeded with the fragment's
 * current ringtone URI.
 */
package com.garnelio.contacts.ui;

import android.content.Intent;
import android.view.View;

import com.garnelio.common.CommonUtils;
import com.garnelio.contacts.ContactIntents;

class OpenPickerClickListener implements View.OnClickListener {
    final ContactsEditFragment fragment;

    OpenPickerClickListener(ContactsEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (CommonUtils.isFastDoubleClick()) {
            return;
        }

        // The button is made focusable only long enough to take focus before the picker starts,
        // and is made unfocusable again afterwards.
        fragment.ringtoneButton.setFocusable(true);

        fragment.ringtoneButton.setFocusableInTouchMode(true);

        fragment.ringtoneButton.requestFocus();

        final Intent intent = ContactIntents.getRingtonePickerIntent
            (fragment.context, fragment.ringtoneUri);

        fragment.startActivityForResult(intent, 1);

        // Focusability is reset after startActivityForResult returns, so the button keeps focus
        // without staying focusable.
        fragment.ringtoneButton.setFocusable(false);

        fragment.ringtoneButton.setFocusableInTouchMode(false);
    }
}
