package com.garnelio.phone.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Watches the transfer input: each change filters the match list and runs the dial plan, except
 * the one change made by a dial plan replacement itself.
 */
class MultiDeleteListener implements TextWatcher {
    final TransferActivity activity;

    MultiDeleteListener(TransferActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The search runs on every change, so the list still filters after a dial plan
        // replacement.
        activity.adapter.search(s.toString());
        // The flag skips exactly one validation and is then cleared. The backspace listener also
        // sets it, so a one-character delete is not validated.
        if (!activity.dialPlanReplaced) {
            activity.validateDialPlan();
        } else {
            activity.dialPlanReplaced = false;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
