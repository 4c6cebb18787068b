/*
 * Reacts to each edit of the dial input unless inputLocked is set: it echoes the text to the host,
 * stores it as pendingText, starts the match filter, and then runs dial-plan handling. The before
 * and on-change callbacks only log.
 */
package com.garnelio.phone.ui;

import android.text.Editable;
import android.text.TextWatcher;

class DialerTextWatcher implements TextWatcher {
    final DialerFragment fragment;

    DialerTextWatcher(DialerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public synchronized void afterTextChanged(Editable s) {
        com.garnelio.common.Logger.log("DialerFragment", "afterTextChanged:"+s);
        if(! fragment.inputLocked) {
            String text = s.toString();
            if(fragment.dialerHost != null) {
                fragment.dialerHost.updateInput(s, true);
            }
            if(fragment.historyAdapter != null) {
                fragment.pendingText = text;
                fragment.historyAdapter.applyFilter(text);
            }
            // dialPlanReplaced is a one-shot flag: when it is set, this edit skips
            // handleDialPlanInput and clears the flag, so the next edit is handled again.
            if(!fragment.dialPlanReplaced) {
                fragment.handleDialPlanInput();
            } else {
                fragment.dialPlanReplaced = false;
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
        com.garnelio.common.Logger.log("DialerFragment", "beforeTextChanged:"+s);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {
        com.garnelio.common.Logger.log("DialerFragment", "onTextChanged:"+s);
    }
}
