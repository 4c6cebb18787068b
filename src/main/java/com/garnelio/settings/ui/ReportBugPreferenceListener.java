/*
 * Guards the report-bugs checkbox. Turning it on asks for confirmation in a dialog instead of
 * accepting at once, and turning it off disables exception reporting directly. The return value
 * decides whether the preference keeps the new state.
 */
package com.garnelio.settings.ui;

import android.preference.Preference;

import com.garnelio.PhoneApplication;
import com.garnelio.R;
import com.garnelio.common.Logger;

class ReportBugPreferenceListener implements android.preference.Preference.OnPreferenceChangeListener {
    final DebugFragment fragment;

    ReportBugPreferenceListener(DebugFragment debugfragment)
    {
        super();
        fragment = debugfragment;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object obj)
    {
        boolean flag = false;
        boolean flag1;
        // A null new value counts as unchecked and takes the disable path.
        if(obj != null)
            flag1 = ((Boolean)obj).booleanValue();
        else
            flag1 = false;
        Logger.log("DebugFragment", (new StringBuilder()).append("ReportBug onPreferenceChange : ").append(flag1).toString());
        if(flag1)
        {
            android.app.AlertDialog.Builder builder = (new android.app.AlertDialog.Builder(fragment.getActivity())).setTitle(fragment.reportBugsPreference.getTitle()).setMessage(R.string.report_bugs_description).setPositiveButton(R.string.yes, new ReportBugConfirmListener(this)).setNegativeButton(R.string.no, new ReportBugCancelListener(this));
            // The dialog is kept in the fragment's field. flag stays false, so the box is not
            // checked here, and ReportBugConfirmListener checks it after a yes.
            fragment.dialog = builder.create();
            fragment.dialog.show();
        } else
        {
            try {
                ((PhoneApplication)fragment.getActivity().getApplication()).disableExceptionReporting();
                // The change is accepted only when disabling succeeds, and if it throws the box
                // stays checked.
                flag = true;
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
                Logger.log("DebugFragment", "close report bugs failed");
            }
        }
        return flag;
    }
}
