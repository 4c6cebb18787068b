/*
 * Copies the number chosen in the picker into the timeout preference, so 45 becomes both its
 * summary and its stored value "45".
 */
package com.garnelio.settings.ui;

import android.content.DialogInterface;

class RingCountConfirmListener implements DialogInterface.OnClickListener {

	final RingCountClickListener owner;
	
	RingCountConfirmListener(RingCountClickListener owner){
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		int newSummary = owner.owner.loadingDialog.getValue();
    	owner.owner.noAnswerTimeoutPref.setSummary(""+newSummary); 
    	owner.owner.noAnswerTimeoutPref.setValue(""+newSummary);
	}
}
