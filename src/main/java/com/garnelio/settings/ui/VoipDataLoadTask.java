/*
 * Loads the VoIP data for the fragment's activity and passes it to the fragment's handler as a
 * code-0 message. The result is therefore applied on the handler's thread, not on the thread
 * running this task.
 */
package com.garnelio.settings.ui;

import android.os.Message;

import com.garnelio.voip.entity.VoipAccountHelper;
import com.garnelio.voip.entity.VoipData;

class VoipDataLoadTask implements Runnable {
    final NewAddAccountTypeFragment fragment;

    VoipDataLoadTask(NewAddAccountTypeFragment newaddaccounttypefragment)
    {
        super();
        fragment = newaddaccounttypefragment;
    }

    @Override
    public void run()
    {
        VoipData voipdata = VoipAccountHelper.getVoipData(fragment.getActivity());
        Message message = new Message();
        message.what = 0;
        message.obj = voipdata;
        // The fragment's handler must already exist before this runs, because the message goes
        // straight to it.
        fragment.handler.sendMessage(message);
    }
}
