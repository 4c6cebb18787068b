package com.garnelio.phone.manager;

import com.garnelio.common.Logger;
import com.garnelio.connect.PhoneJNI;
import com.garnelio.connect.PhoneJNI.PhoneEventListener.EventResult;

/**
 * Hands the native "system_exit" event to the exit manager; every other event name is
 * returned unhandled so other listeners can still act on it.
 */
class SystemExitListener implements PhoneJNI.PhoneEventListener
{
    final ExitManager host;

    SystemExitListener(ExitManager exitManager) {
        this.host = exitManager;
    }

    @Override
    public EventResult guiCallBack(String name, Object[] objects) {
        EventResult eventResult = new EventResult();
        // name must be non-null, since equals is called on it.
        if (name.equals("system_exit")) {
            Logger.log("system_exit");
            eventResult.setIsHandle(true);
            this.host.exit();
        }
        return eventResult;
    }
}
