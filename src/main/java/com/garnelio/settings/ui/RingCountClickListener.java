/*
 * Opens a number picker for the no-answer timeout preference. The dialog is created on the first
 * click and kept on the fragment. Each click loads the stored value into it, hides the negative
 * button and wires OK to RingCountConfirmListener, which writes the choice back.
 */
package com.garnelio.settings.ui;

import android.preference.Preference;

import com.garnelio.common.view.NumberPickerDialog;

class RingCountClickListener implements Preference.OnPreferenceClickListener{

	final CallForwardSettings owner;
	
	RingCountClickListener(CallForwardSettings owner){
		this.owner = owner;
	}
	
    @Override
    public boolean onPreferenceClick(Preference preference) {
    	if(owner.loadingDialog == null){
    		owner.loadingDialog = new NumberPickerDialog(
    				owner.getActivity(), 
    				60, 
    				15, 
    				owner.noAnswerTimeoutPref.getTitle().toString());
    	}
    	// When nothing is stored the picker starts at 30; a stored value that is not an integer
    	// makes parseInt throw.
    	int value = Integer.parseInt(owner.noAnswerTimeoutPref.getValue("30"));
    	owner.loadingDialog.setValue(value);
    	owner.loadingDialog.setNegativeButton(null, null);
    	owner.loadingDialog.setPositiveButton(
    			owner.getActivity().getResources().getText(android.R.string.ok).toString(), 
    			new RingCountConfirmListener(this));
    	owner.loadingDialog.show();
    	// Returning false leaves the click to the preference's default handling.
    	return false;
    }
}
