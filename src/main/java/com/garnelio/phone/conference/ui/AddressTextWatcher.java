/*
 * Passes the address field's full text to the activity's member adapter as a search string after
 * each edit, leaving the before and during callbacks empty.
 */
package com.garnelio.phone.conference.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Filters the member list by the number typed into the address field.
 */
class AddressTextWatcher implements TextWatcher {
    final NewAddMemberActivity activity;

    AddressTextWatcher(NewAddMemberActivity newAddMemberActivity) {
        this.activity = newAddMemberActivity;
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public void afterTextChanged(Editable s) {
        // Edits made before the adapter exists are ignored and not replayed later.
        if (this.activity.adapter != null) {
            this.activity.adapter.search(s.toString());
        }
    }
}
