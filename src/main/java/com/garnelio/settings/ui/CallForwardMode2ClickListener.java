/*
 * Opens the owner's contact picker with mode value 2 when the bound view is clicked.
 */
package com.garnelio.settings.ui;

import android.view.View;

class CallForwardMode2ClickListener implements View.OnClickListener {

	final CallForwardSettings owner;
	
	CallForwardMode2ClickListener(CallForwardSettings owner){
		this.owner = owner;
	}
	
    @Override
    public void onClick(View v) {
    	owner.startContactPicker(2);
    }
}
