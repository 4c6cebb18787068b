/*
 * Receives the loaded VoIP data on the handler's thread, stores it in the fragment, marks loading
 * as finished and refreshes the sections.
 */
package com.garnelio.settings.ui;

import android.os.Handler;
import android.os.Message;

import com.garnelio.voip.entity.VoipData;

class VoipDataHandler extends Handler {
    final NewAddAccountTypeFragment fragment;

    VoipDataHandler(NewAddAccountTypeFragment newaddaccounttypefragment)
    {
        super();
        fragment = newaddaccounttypefragment;
    }

    @Override
    public void handleMessage(Message message)
    {
        switch(message.what)
        {
        // Code 0 is the code VoipDataLoadTask sends, and other codes are ignored.
        case 0:
            fragment.voipData = (VoipData)message.obj;
            fragment.loadFinished = true;
            fragment.refreshSections();
            break;
        }
    }
}
