/*
 * Edits the account's dial plan in one text field. It reuses the dialing-prefix layout but sets
 * its own hint and a plain-text input type. onViewCreated fills the field from PhoneSettings and
 * installs a right-side OK option whose listener holds this fragment. save writes the trimmed text
 * back through PhoneSettings and leaves the screen.
 */
package com.garnelio.settings.ui;

import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.garnelio.R;
import com.garnelio.settings.PhoneSettings;

public class DialPlanFragment extends MyFragment {
    
	EditText inputView;
	
	@Override
    protected String getTitle() {
        return getResources().getString(R.string.dialplan);
    }
	
	@Override
	protected void save() {
		String dialPlan = inputView.getText().toString().trim();
		// Blank or whitespace-only input is not saved and the screen stays open, so the dial plan
		// cannot be cleared from here.
		if (! dialPlan.equals("")) {
			PhoneSettings.getInstance().setDialPlan(getAccountId(), dialPlan);
			hideKeyboardIfFocused();
        	// The keyboard is hidden first, then the back press leaves this screen.
        	getActivity().onBackPressed();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View convertView = inflater.inflate(R.layout.settings_dialing_prefix, null, false);
		inputView = (EditText)convertView.findViewById(R.id.dialing_prefix);
		inputView.setHint(R.string.dialplan);
		inputView.setInputType(InputType.TYPE_CLASS_TEXT);
		return convertView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		String prefix = PhoneSettings.getInstance().getDialPlan(getAccountId());
		inputView.setText(prefix);
		setRightOption(R.drawable.tab_ok, new DialPlanClickListener(this));
	}
}
