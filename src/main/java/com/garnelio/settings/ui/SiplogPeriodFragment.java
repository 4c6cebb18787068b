/*
 * Lets the user choose how long SIP logs are kept, as 1, 3, 7 or 30 days, stored as that number
 * string in nvram key sip_log_retention_period. onCreate builds four radio preferences titled by
 * formatRetentionPeriod. onViewCreated loads and repairs the stored value and checks the matching
 * radio. Hiding the fragment writes the selection back when it changed, and originalPeriod tracks
 * the last value written or loaded, so repeated hides do not rewrite it.
 */
package com.garnelio.settings.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.garnelio.R;
import com.garnelio.common.CommonUtils;
import com.garnelio.common.Logger;
import com.garnelio.connect.NvramJNI;
import com.garnelio.connect.PhoneJNI;
import com.garnelio.settings.preference.RadioPreference;

public class SiplogPeriodFragment extends SaveActionFragment {

    private RadioPreference oneDayPreference;
    private RadioPreference threeDaysPreference;
    private RadioPreference sevenDaysPreference;
    private RadioPreference thirtyDaysPreference;
    private String selectedPeriod;
    private String originalPeriod;

    /**
     * Reads the stored period and formats it, so a blank or null store reads as one week.
     */
    public static String getRetentionPeriodText(Context context) {
        String savedPeriod = NvramJNI.nvramGet("sip_log_retention_period");
        return formatRetentionPeriod(context, savedPeriod);
    }

    /**
     * Maps "1" to 1 day, "3" to 3 days, "7" to 1 week and "30" to 1 month, joined by CommonUtils'
     * space separator. Null or blank input counts as "7", while any other value or a null context
     * yields an empty string.
     */
    public static String formatRetentionPeriod(Context context, String period) {
        String result = "";
        if (context != null) {
            String savedPeriod = period;
            if (savedPeriod == null || TextUtils.isEmpty(savedPeriod.trim())) {
                savedPeriod = "7";
            }

            if ("1".equals(savedPeriod)) {
                result = "1" + CommonUtils.getSpaceSeparator(context) + context.getString(R.string.day);
            } else if ("3".equals(savedPeriod)) {
                result = "3" + CommonUtils.getSpaceSeparator(context) + context.getString(R.string.days);
            } else if ("7".equals(savedPeriod)) {
                result = "1" + CommonUtils.getSpaceSeparator(context) + context.getString(R.string.week);
            } else if ("30".equals(savedPeriod)) {
                result = "1" + CommonUtils.getSpaceSeparator(context) + context.getString(R.string.month);
            }
        }
        return result;
    }

    @Override
    protected String getTitle() {
        return getString(R.string.sip_log_save_period);
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        addPreferencesFromResource(R.xml.settings_siplog_period);
        oneDayPreference = (RadioPreference) findPreference("mode0");
        threeDaysPreference = (RadioPreference) findPreference("mode1");
        sevenDaysPreference = (RadioPreference) findPreference("mode2");
        thirtyDaysPreference = (RadioPreference) findPreference("mode3");

        // The radio titles come from the same formatter, so they match the text
        // getRetentionPeriodText returns.
        oneDayPreference.setTitle(formatRetentionPeriod(getActivity(), "1"));
        threeDaysPreference.setTitle(formatRetentionPeriod(getActivity(), "3"));
        sevenDaysPreference.setTitle(formatRetentionPeriod(getActivity(), "7"));
        thirtyDaysPreference.setTitle(formatRetentionPeriod(getActivity(), "30"));
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Saving happens only when the fragment is hidden, not on pause or destroy. The radios are
        // tested in list order, and if none is checked the value falls back to "7".
        if (hidden) {
            selectedPeriod = "7";
            if (oneDayPreference.isChecked()) {
                selectedPeriod = "1";
            } else if (threeDaysPreference.isChecked()) {
                selectedPeriod = "3";
            } else if (sevenDaysPreference.isChecked()) {
                selectedPeriod = "7";
            } else if (thirtyDaysPreference.isChecked()) {
                selectedPeriod = "30";
            }
            Logger.log("SiplogPeriodFragment", "save Retention Period mode:" + selectedPeriod);
            // Only a change from originalPeriod is written and announced with cfupdated;
            // originalPeriod then moves forward, so hiding again without edits does nothing.
            if (!selectedPeriod.equals(originalPeriod)) {
                NvramJNI.nvramSet("sip_log_retention_period", selectedPeriod);
                PhoneJNI.instance().handleGuiEvent("cfupdated");
                originalPeriod = selectedPeriod;
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        selectedPeriod = NvramJNI.nvramGet("sip_log_retention_period");

        // Anything other than exactly "1", "3", "7" or "30" is repaired. For example, a stored
        // "14" or " 7" is replaced by "7", written back and announced with cfupdated before any
        // radio is checked.
        if (selectedPeriod == null
                || TextUtils.isEmpty(selectedPeriod.trim())
                || (!TextUtils.equals(selectedPeriod, "1") && !TextUtils.equals(selectedPeriod, "3")
                        && !TextUtils.equals(selectedPeriod, "7") && !TextUtils.equals(selectedPeriod, "30"))) {
            selectedPeriod = "7";
            NvramJNI.nvramSet("sip_log_retention_period", "7");
            PhoneJNI.instance().handleGuiEvent("cfupdated");
        }
        // originalPeriod starts equal to the repaired value, so a repair alone never triggers a
        // second write on hide.
        originalPeriod = selectedPeriod;

        if ("1".equals(selectedPeriod)) {
            oneDayPreference.setChecked(true);
        } else if ("3".equals(selectedPeriod)) {
            threeDaysPreference.setChecked(true);
        } else if ("7".equals(selectedPeriod)) {
            sevenDaysPreference.setChecked(true);
        } else if ("30".equals(selectedPeriod)) {
            thirtyDaysPreference.setChecked(true);
        }
        setRightOptionVisible(false);
    }
}
