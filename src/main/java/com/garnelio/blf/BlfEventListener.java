/*
 * Receives phone GUI callbacks and handles only the "blf" event. For that event it queues the
 * event arguments as a BlfEventTask on the single-thread pool and reports the event as handled.
 * Any other event returns null, leaving it unhandled here.
 */
package com.garnelio.blf;

import com.garnelio.common.ThreadPools;
import com.garnelio.connect.PhoneJNI.PhoneEventListener;
import com.garnelio.connect.PhoneJNI.PhoneEventListener.EventResult;

class BlfEventListener implements PhoneEventListener {

    final BLFManager manager;

    BlfEventListener(BLFManager blfManager) {
        this.manager = blfManager;
    }

    @Override
    public EventResult guiCallBack(String event, Object[] objects) {
        if ("blf".equals(event)) {
            ThreadPools.executeSingle(new BlfEventTask(this, objects));
            return new EventResult(true);
        }

        return null;
    }

}
