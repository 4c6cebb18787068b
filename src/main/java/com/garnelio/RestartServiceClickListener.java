/*
 * A click listener whose only action is asking the PhoneJNI instance to restart the phone service.
 */
package com.garnelio;

import android.view.View;

import com.garnelio.connect.PhoneJNI;

class RestartServiceClickListener implements View.OnClickListener{
	final SoftPhone act;

	RestartServiceClickListener(SoftPhone activity) {
		this.act = activity;
	}

	@Override
	public void onClick(View v) {
		PhoneJNI.instance().restartPhoneService();
	}
	
}
