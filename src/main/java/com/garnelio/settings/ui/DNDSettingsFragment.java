/*
 * Edits do-not-disturb timing: all day, or intermittent between a start and an end time. The mode
 * and times come from PrefsHelper, and the start and end rows are shown only in intermittent mode.
 * The group listener and the two time click listeners hold this fragment. onSave stores the mode
 * and the times shown in the rows' summaries, then reschedules through DndManager.
 */
package com.garnelio.settings.ui;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.preference.Preference;

import com.garnelio.R;
import com.garnelio.common.PrefsHelper;
import com.garnelio.phone.manager.DndManager;
import com.garnelio.settings.preference.RadioGroupPreference;
import com.garnelio.settings.preference.RadioPreference;

public class DNDSettingsFragment extends SaveActionFragment{
	
	RadioPreference allDayPref;
	RadioPreference intermittentPref;
	RadioGroupPreference modeGroup;
	
	Preference startTimePref;
	Preference endTimePref;
	
	TimePickerDialog startTimePicker;
	TimePickerDialog endTimePicker;
	
	@Override
	protected String getTitle() {
		return getString(R.string.dnd_setting);
	}
	
	@Override
	protected void onSave() {
		// mode 1 is all day, mode 2 is intermittent
		if( allDayPref.isChecked() ){
			PrefsHelper.setDndMode(getActivity(), 1);
		}else{
			PrefsHelper.setDndMode(getActivity(), 2);
		}
		
		// The time rows' summaries hold the chosen times, so the times are saved exactly as shown.
		PrefsHelper.setDndStartTime(getActivity(), startTimePref.getSummary().toString());
		PrefsHelper.setDndEndTime(getActivity(), endTimePref.getSummary().toString());
		DndManager.getInstance().scheduleDnd();
		
		getActivity().onBackPressed();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		addPreferencesFromResource(R.xml.settings_dnd);

		allDayPref = (RadioPreference) findPreference("all_day");
		intermittentPref = (RadioPreference) findPreference("intermittent");
		modeGroup = (RadioGroupPreference) findPreference("group");
		startTimePref = findPreference("start_time");
		endTimePref = findPreference("end_time");

		// Any stored mode other than 1 is treated as intermittent.
		if( 1 == PrefsHelper.getDndMode(getActivity()) ){
			allDayPref.setChecked(true);
			getPreferenceScreen().removePreference(startTimePref);
			getPreferenceScreen().removePreference(endTimePref);
		}else{
			intermittentPref.setChecked(true);
			getPreferenceScreen().addPreference(startTimePref);
			getPreferenceScreen().addPreference(endTimePref);
		}
		
		String startTimeString = PrefsHelper.getDndStartTime(getActivity());
		startTimePref.setSummary(startTimeString);
		String endTimeString = PrefsHelper.getDndEndTime(getActivity());
		endTimePref.setSummary(endTimeString);
		
		modeGroup.setSelectionListener(new DndToggleListener(this));
		// The stored times are passed in as the pickers' starting values.
		startTimePref.setOnPreferenceClickListener(new DndStartTimeClickListener(this, startTimeString));
		endTimePref.setOnPreferenceClickListener(new DndEndTimeClickListener(this, endTimeString));
	}
}
