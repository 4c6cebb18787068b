/*
 * Handler that, on message code 0, hides the fragment's delete-account view if it is shown, and
 * ignores other codes.
 */
package com.garnelio.settings.ui;

import android.os.Handler;
import android.os.Message;

class RefreshHandler extends Handler {
    final MyPreferenceFragment fragment;

    RefreshHandler(MyPreferenceFragment mypreferencefragment)
    {
        // The no-argument Handler constructor binds it to the creating thread's Looper.
        super();
        fragment = mypreferencefragment;
    }

    @Override
    public void handleMessage(Message message)
    {
        super.handleMessage(message);
        if(message.what == 0 && fragment.isDeleteAccountShown())
            fragment.hideDeleteAccount(false);
    }
}
