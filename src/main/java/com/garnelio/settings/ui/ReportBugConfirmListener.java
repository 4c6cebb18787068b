/*
 * Positive button of the report-bugs dialog: turns on exception reporting in the application, then
 * checks the preference by hand.
 */
package com.garnelio.settings.ui;

import android.content.DialogInterface;

import com.garnelio.PhoneApplication;
import com.garnelio.common.Logger;

class ReportBugConfirmListener implements android.content.DialogInterface.OnClickListener {
    final ReportBugPreferenceListener listener;

    ReportBugConfirmListener(ReportBugPreferenceListener reportbugpreferencelistener)
    {
        super();
        listener = reportbugpreferencelistener;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
        // The box is checked only after enabling succeeds, in place of the change the listener
        // refused. If enabling throws, the box stays unchecked and the failure is logged.
        try {
            ((PhoneApplication)((listener.fragment)).getActivity().getApplication()).enableExceptionReporting();
            ((listener.fragment)).reportBugsPreference.setChecked(true);
        } catch (Exception exception) {
            exception.printStackTrace();
            Logger.log("DebugFragment", "open report bugs failed");
        }
    }
}
