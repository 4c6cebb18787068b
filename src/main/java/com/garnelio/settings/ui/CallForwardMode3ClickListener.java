/*
 * Opens the owner's contact picker with mode value 3 when the bound view is clicked.
 */
package com.garnelio.settings.ui;

import android.view.View;

class CallForwardMode3ClickListener implements View.OnClickListener {

	final CallForwardSettings owner;
	
	CallForwardMode3ClickListener(CallForwardSettings owner){
		this.owner = owner;
	}
	
    @Override
    public void onClick(View v) {
    	owner.startContactPicker(3);
    }
}
