/*
 * Decides whether a numpad key press is typed as input or turned into a call, depending on the
 * default account's rule setting. The dialer's inputLocked flag serializes presses, and
 * dialPending marks a redial that is waiting in DelayedDialRunnable.
 */
package com.garnelio.phone.ui;

import android.text.TextUtils;

import com.garnelio.account.AccountManager;
import com.garnelio.callhistory.db.CallHistoryDao;
import com.garnelio.callhistory.model.CallHistoryRecord;
import com.garnelio.common.Logger;
import com.garnelio.settings.PhoneSettings;

class KeyCodeInputHandler implements DigitInputHandler {
    final DialerFragment dialer;
    boolean dialPending;

    KeyCodeInputHandler(DialerFragment paramDialerFragment) {
        this.dialer = paramDialerFragment;
        this.dialPending = false;
    }

    @Override
    public boolean handleDigit(boolean paramBoolean, CharSequence keyCode, CharSequence text) {
        boolean bool = false;
        Logger.d("DialerFragment", "onKeyCodeInput keyCode:" + keyCode + "  text:" + text);
        // While inputLocked is set, presses are refused and the method returns false.
        if (this.dialer.inputLocked) {
            Logger.log("onKeyCodeInput: inputLock");
        } else {
            this.dialer.inputLocked = true;
            // && binds tighter than ||. With the rule setting off, any key passes straight through
            // as typed input. With it on, only a non-'#' key with no redial pending passes; e.g.
            // "5" unlocks and returns true.
            if ((!keyCode.toString().trim().equals("#")) && (!this.dialPending)
                    || !PhoneSettings.getInstance().getRuleEnabled(AccountManager.getInstance().getDefaultAccountId(this.dialer.getActivity(), -1))) {
                this.dialer.inputLocked = false;
                bool = true;
            } else if (text.length() == 0) {
                // '#' on an empty input redials the last outgoing call
                CallHistoryRecord lastCall = CallHistoryDao.getLastOutgoingCall(this.dialer.getActivity());
                if (lastCall != null) {
                    if (!TextUtils.isEmpty(lastCall.getNumber())) {
                        this.dialPending = true;
                        // The lock is kept on this path; DelayedDialRunnable clears dialPending
                        // after about one second.
                        this.dialer.delayHandler.postDelayed(new DelayedDialRunnable(this, lastCall), 1000L);
                    } else {
                        this.dialer.inputLocked = false;
                    }
                } else {
                    this.dialer.inputLocked = false;
                }
            } else if (!this.dialer.dialFromInput(true, false, -1, false)) {
                this.dialer.inputLocked = false;
            }
        }
        return bool;
    }
}
