/*
 * Answers the native "get_ringtone" query with 1 during quiet hours and 0 otherwise, leaving other
 * event types unhandled. DndManager attaches it through addPhoneEventListenerBlock.
 */
package com.garnelio.phone.manager;

import com.garnelio.common.Logger;
import com.garnelio.connect.PhoneJNI.PhoneEventListener;
import com.garnelio.connect.PhoneJNI.PhoneEventListener.EventResult;
import com.garnelio.settings.PhoneSettings;

class RingtoneEventListener implements PhoneEventListener {
	final DndManager owner;

	RingtoneEventListener(DndManager owner) {
		this.owner = owner;
	}

	@Override
	public EventResult guiCallBack(String type, Object[] params) {
		EventResult result = new EventResult();

		if (type.equals("get_ringtone")) {
			Logger.debug("DNDManager", "get_ringtone");
			result.setIsHandle(true);
			// Quiet hours are checked on every query with the owner's context, so a settings
			// change applies from the next query.
			if (PhoneSettings.getInstance().isInQuietHours(
					owner.context)) {
				result.setResult(1);
			} else {
				result.setResult(0);
			}
		}
		return result;
	}
}
