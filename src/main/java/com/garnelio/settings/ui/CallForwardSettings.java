/*
 * Edits call forwarding for one account in one of three exclusive modes: forward all calls to one
 * number, forward by time window, or forward on busy or no answer with a timeout. Preferences
 * loaded from XML get the account id added to their keys and have persistence turned off, so edits
 * stay in memory until onSave writes each one and then calls CallForward.applyMode. The radio
 * group listener calls updateVisiblePreferences, which shows only the rows for the checked mode.
 * Number fields open a single-select contact picker, and onActivityResult sends the picked number
 * to the field that matches the request code.
 */
package com.garnelio.settings.ui;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.garnelio.R;
import com.garnelio.common.view.NumberPickerDialog;
import com.garnelio.contacts.ContactsHelper;
import com.garnelio.contacts.ui.Contact;
import com.garnelio.contacts.ui.ContactsSelectActivity;
import com.garnelio.settings.CallForward;
import com.garnelio.settings.preference.BasePreference;
import com.garnelio.settings.preference.RadioGroupPreference;
import com.garnelio.settings.preference.RadioPreference;
import com.garnelio.settings.preference.SimpleEditPreference;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class CallForwardSettings extends SaveActionFragment {

	/**
	 * The account id travels in the arguments bundle under "accountId", which Android keeps when
	 * it re-creates the fragment.
	 */
	public static CallForwardSettings newInstance(int acctId) {
		CallForwardSettings setting = new CallForwardSettings();
		Bundle args = new Bundle();
		args.putInt("accountId", acctId);
		setting.setArguments(args);
		return setting;
	}
	
	/**
	 * Mode names compared with CallForward's display mode; indexes 1, 2 and 3 stand for the
	 * unconditional, time-based and busy/no-answer options.
	 */
	private static final String[] MODES = {"None", "allTo", "TimeRule", "WorkRule"};
	private String currentMode = null;

	TimePickerDialog startTimePicker;
	TimePickerDialog endTimePicker;

	private RadioPreference timeBaseOption;
	private RadioPreference othersOption;
	private RadioPreference unconditionalOption;
	private RadioGroupPreference forwardGroup;

	private SimpleEditPreference allToPref;

	private SimpleEditPreference inTimePref;
	private SimpleEditPreference outTimePref;
	BasePreference startTimePref;
	BasePreference endTimePref;

	private SimpleEditPreference busyPref;
	private SimpleEditPreference noAnswerPref;
	BasePreference noAnswerTimeoutPref;
	
	
	NumberPickerDialog loadingDialog;
	
	/**
	 * Formats a 24-hour "HH:mm" string through a Calendar whose date is ignored; for example 9 and
	 * 5 give "09:05".
	 */
	String formatTime(int hour, int minute) {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, hour);
		cal.set(Calendar.MINUTE, minute);
		return new SimpleDateFormat("HH:mm").format(cal.getTime());
	}
	
	/**
	 * Single-select mode returns one contact, and the request code later tells onActivityResult
	 * which field to fill.
	 */
	void startContactPicker(int requestCode) {
		Intent intent = new Intent(getActivity(), ContactsSelectActivity.class);
		intent.putExtra("single_select_mode", true);
		startActivityForResult(intent, requestCode);
	}
	
	/**
	 * Runs in onCreate before any edit, so changes reach storage only through commitPreferences.
	 */
	private void disablePersistence() {
		allToPref.setPersistent(false);
		
		inTimePref.setPersistent(false);
		outTimePref.setPersistent(false);
		
		busyPref.setPersistent(false);
		noAnswerPref.setPersistent(false);
		
		noAnswerTimeoutPref.setPersistent(false);
		startTimePref.setPersistent(false);
		endTimePref.setPersistent(false);
	}
	
	/**
	 * Writes every field, including those hidden for the current mode, so the other modes keep
	 * their last edited values.
	 */
	private void commitPreferences() {
		allToPref.savePersistentValue();
		
		inTimePref.savePersistentValue();
		outTimePref.savePersistentValue();
		
		busyPref.savePersistentValue();
		noAnswerPref.savePersistentValue();
		
		noAnswerTimeoutPref.savePersistentValue();
		
		startTimePref.savePersistentValue();
		endTimePref.savePersistentValue();
	}
	
	/**
	 * Removes every mode-specific row so updateVisiblePreferences can add back only the ones it
	 * needs, in the order it adds them.
	 */
	private void removePreferences() {
		getPreferenceScreen().removePreference(allToPref);
		
		getPreferenceScreen().removePreference(inTimePref);
		getPreferenceScreen().removePreference(outTimePref);
		
		getPreferenceScreen().removePreference(busyPref);
		getPreferenceScreen().removePreference(noAnswerPref);
		getPreferenceScreen().removePreference(noAnswerTimeoutPref);
		
		getPreferenceScreen().removePreference(startTimePref);
		getPreferenceScreen().removePreference(endTimePref);
	}
	
	
	private void setupPreferences() {
		CallForward currentCallForward = CallForward.getInstance(getActivity(), getAccountId());

		// Any display mode other than WorkRule or TimeRule falls back to unconditional forwarding.
		if (currentCallForward.getDisplayMode().equals(MODES[3])) {
			currentMode = MODES[3];
			othersOption.setChecked(true);
			timeBaseOption.setChecked(false);
			unconditionalOption.setChecked(false);
		} else if (currentCallForward.getDisplayMode().equals(MODES[2])) {
			currentMode = MODES[2];
			othersOption.setChecked(false);
			timeBaseOption.setChecked(true);
			unconditionalOption.setChecked(false);
		} else {
			currentMode = MODES[1];
			othersOption.setChecked(false);
			timeBaseOption.setChecked(false);
			unconditionalOption.setChecked(true);
		}
		
		// Shows the rows for the mode just checked; later radio changes run it again through the
		// group listener.
		updateVisiblePreferences();
		forwardGroup.setSelectionListener(new CallForwardRefreshListener(this));
		
		allToPref.setContactsClickListener(new CallForwardMode1ClickListener(this));
		inTimePref.setContactsClickListener(new CallForwardMode2ClickListener(this));
		outTimePref.setContactsClickListener(new CallForwardMode3ClickListener(this));
		busyPref.setContactsClickListener(new CallForwardMode4ClickListener(this));
		noAnswerPref.setContactsClickListener(new CallForwardMode5ClickListener(this));
		
		// Defaults of 09:00 and 21:00 apply when nothing is stored, and these starting values are
		// handed to the time picker listeners.
		String startTimeValue = startTimePref.getValue("09:00");
		startTimePref.setSummary(startTimeValue);
		
		String endTimeValue = endTimePref.getValue("21:00");
		endTimePref.setSummary(endTimeValue);
		
		startTimePref.setOnPreferenceClickListener(new TimePickerStartClickListener(this, startTimeValue));
		endTimePref.setOnPreferenceClickListener(new TimePickerEndClickListener(this, endTimeValue));
		
		// The no-answer timeout shows 30 when nothing is stored.
		noAnswerTimeoutPref.setSummary(noAnswerTimeoutPref.getValue("30"));
		noAnswerTimeoutPref.setOnPreferenceClickListener(new RingCountClickListener(this));
	}
	
	
	/**
	 * currentMode follows the checked radio; if none is checked, no rows are added and currentMode
	 * keeps its earlier value.
	 */
	final void updateVisiblePreferences() {
		removePreferences();
		
		if (timeBaseOption.isChecked()) {
			currentMode = MODES[2];
			getPreferenceScreen().addPreference(inTimePref);
			getPreferenceScreen().addPreference(outTimePref);
			getPreferenceScreen().addPreference(startTimePref);
			getPreferenceScreen().addPreference(endTimePref);
		} else if (unconditionalOption.isChecked()) {
			currentMode = MODES[1];
			getPreferenceScreen().addPreference(allToPref);
			
		} else if (othersOption.isChecked()) {
			currentMode = MODES[3];
			getPreferenceScreen().addPreference(busyPref);
			getPreferenceScreen().addPreference(noAnswerPref);
			getPreferenceScreen().addPreference(noAnswerTimeoutPref);
		}
	}

	@Override
	protected String getTitle() {
		return getString(R.string.call_forward);
	}

	@Override
	protected void onSave() {
		// The values are written before applyMode runs; then the save is completed and the screen
		// closes.
		commitPreferences();
		CallForward.getInstance(getActivity(), getAccountId()).applyMode();

		completeSave();
		getActivity().onBackPressed();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (Activity.RESULT_OK != resultCode) {
			return;
		}
		
		// The loop keeps the last contact's number; with one selected contact that is its number,
		// and an empty list leaves null and returns.
		String number = null;
		List<Contact> list = ContactsHelper.getSelectedContacts();
		for (Contact contact : list) {
			number = contact.getNumber();
		}

		if (null == number) {
			return;
		}
		
		// the request code tells which number field the picker was opened for
		switch (requestCode) {
		case 1:
			allToPref.setText(number);
			break;
		case 2:
			inTimePref.setText(number);
			break;
		case 3:
			outTimePref.setText(number);
			break;
		case 4:
			busyPref.setText(number);
			break;
		case 5:
			noAnswerPref.setText(number);
			break;
		default:
			return;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The XML must define every key looked up below, with the types the casts expect.
		addPreferencesFromResource(R.xml.settings_call_forward);

		// Mode Group
		timeBaseOption = (RadioPreference) findPreference("time_base");
		othersOption = (RadioPreference) findPreference("others");
		unconditionalOption = (RadioPreference) findPreference("unconditional");
		forwardGroup = (RadioGroupPreference) findPreference("callforward_group");

		// All To
		allToPref = (SimpleEditPreference) findPreference("all_to");

		inTimePref = (SimpleEditPreference) findPreference("in_time_forward");
		outTimePref = (SimpleEditPreference) findPreference("out_time_forward");

		// Time Base
		startTimePref = (BasePreference) findPreference("start_time");
		endTimePref = (BasePreference) findPreference("end_time");

		busyPref = (SimpleEditPreference) findPreference("busy_to");
		noAnswerPref = (SimpleEditPreference) findPreference("noanswer_to");
		noAnswerTimeoutPref = (BasePreference) findPreference("noanswer_timeout");

		// We will handle the persistence for all the preferences.
		disablePersistence();

		// Change keys to include account id
		timeBaseOption.setKey(timeBaseOption.getKey() + "_" + getAccountId());
		othersOption.setKey(othersOption.getKey() + "_" + getAccountId());
		unconditionalOption.setKey(unconditionalOption.getKey() + "_" + getAccountId());
		
		allToPref.setKey(allToPref.getKey() + "_" + getAccountId());

		inTimePref.setKey(inTimePref.getKey() + "_" + getAccountId());
		outTimePref.setKey(outTimePref.getKey() + "_" + getAccountId());

		busyPref.setKey(busyPref.getKey() + "_" + getAccountId());
		noAnswerPref.setKey(noAnswerPref.getKey() + "_" + getAccountId());
		noAnswerTimeoutPref.setKey(noAnswerTimeoutPref.getKey() + "_" + getAccountId());
		
		startTimePref.setKey(startTimePref.getKey() + "_" + getAccountId());
		endTimePref.setKey(endTimePref.getKey() + "_" + getAccountId());
		
		// Runs after the keys are renamed, so the values it reads and the listeners it installs
		// use the account-specific keys.
		setupPreferences();
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}
}
