/*
 * Works out again which call-forward preferences are visible whenever the observed preference
 * group reports a change.
 */
package com.garnelio.settings.ui;

import com.garnelio.settings.preference.OnGroupChangeListener;

class CallForwardRefreshListener implements OnGroupChangeListener {

	final CallForwardSettings owner;
	
	CallForwardRefreshListener(CallForwardSettings owner){
		this.owner = owner;
	}
	
	@Override
	public void onGroupChanged() {
		owner.updateVisiblePreferences();
	}

}
