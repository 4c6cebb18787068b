/*
 * Negative button of the report-bugs dialog. It does nothing, so the checkbox stays unchecked,
 * because the change listener refused the change.
 */
package com.garnelio.settings.ui;

import android.content.DialogInterface;

class ReportBugCancelListener implements android.content.DialogInterface.OnClickListener {
    final ReportBugPreferenceListener listener;

    ReportBugCancelListener(ReportBugPreferenceListener reportbugpreferencelistener)
    {
        super();
        listener = reportbugpreferencelistener;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
    }
}
