/*
 * Edits an account's dialing prefix in one text field. The field is filled from the stored
 * "dialing_prefix" setting through AccountManager, but save writes through
 * PhoneSettings.setNumber. The right-side OK option gets a listener that holds this fragment.
 */
package com.garnelio.settings.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.garnelio.R;
import com.garnelio.account.AccountManager;
import com.garnelio.settings.PhoneSettings;

public class DialingPrefixFragment extends MyFragment {

	EditText editText;
	
	@Override
    protected String getTitle() {
        return getResources().getString(R.string.dialing_prefix);
    }
	
	@Override
	protected void save() {
		// Unlike DialPlanFragment, empty text is saved as well. Clearing the field, or entering
		// only spaces, stores an empty prefix after trim.
		String prefix = editText.getText().toString().trim();
		PhoneSettings.getInstance().setNumber(getAccountId(), prefix);
        hideKeyboardIfFocused();
        // The keyboard is hidden before the back press leaves the screen.
        getActivity().onBackPressed();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View convertView = inflater.inflate(R.layout.settings_dialing_prefix, null, false);
		editText = (EditText)convertView.findViewById(R.id.dialing_prefix);
		return convertView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		String prefix = AccountManager.getInstance().getStoredSetting("dialing_prefix", getAccountId());
		editText.setText(prefix);
		setRightOption(R.drawable.tab_ok, new DialingPrefixClickListener(this));
	}
	
	
}
