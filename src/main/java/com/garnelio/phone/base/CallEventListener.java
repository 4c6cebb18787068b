/*
 * Turns native phone callbacks into line updates. Only a well-formed "call" event is used: its six
 * arguments are unpacked and passed to updateLineState on the LineStatusManager given at
 * construction.
 */
package com.garnelio.phone.base;

import com.garnelio.common.Logger;
import com.garnelio.connect.PhoneJNI.PhoneEventListener;
import com.garnelio.connect.PhoneJNI.PhoneEventListener.EventResult;

class CallEventListener implements PhoneEventListener {

    final LineStatusManager owner;

    CallEventListener(LineStatusManager owner) {
        this.owner = owner;
    }

    @Override
    public EventResult guiCallBack(String strEvent, Object[] args) {
        int length = args.length;
        // Any other event name, argument count or argument type is ignored. No line is touched in
        // that case.
        if (strEvent.equals("call") && length == 6
                && args[0] instanceof Integer && args[1] instanceof Integer
                && args[2] instanceof Integer && args[3] instanceof Integer
                && args[4] instanceof String && args[5] instanceof String) {
            int state = (int) args[0];
            int line = (int) args[1];
            int account = (int) args[2];
            // A negative account is clamped to 0, so -1 is stored as account 0.
            if (account < 0) {
                account = 0;
            }
            int msg = (int) args[3];
            String msgcontain = (String) args[4];
            String callername = (String) args[5];

            Logger.debug("sss", "debus: "
                    + "state=" + state
                    + " line=" + line
                    + " account=" + account
                    + " msg=" + msg
                    + " msgcontain=" + msgcontain
                    + " callername=" + callername);

            // Both strings passed the instanceof String checks, so they are non-null here.
            owner.updateLineState(state, line, account, msg,
                    String.valueOf(msgcontain), String.valueOf(callername));
        }
        // Returns null for every event, handled or not.
        return null;
    }
}
