/*
 * Opens the owner's contact picker with mode value 4 when the bound view is clicked.
 */
package com.garnelio.settings.ui;

import android.view.View;

class CallForwardMode4ClickListener implements View.OnClickListener {

	final CallForwardSettings owner;
	
	CallForwardMode4ClickListener(CallForwardSettings owner){
		this.owner = owner;
	}
	
    @Override
    public void onClick(View v) {
    	owner.startContactPicker(4);
    }
}
