/*
 * Native event listener, attached by DndManager through addPhoneEventListenerUnBlock. It saves a
 * call record when the stack sends "missed_call_full" with an id, name and number.
 */
package com.garnelio.phone.manager;

import com.garnelio.common.Logger;
import com.garnelio.connect.PhoneJNI.PhoneEventListener;
import com.garnelio.connect.PhoneJNI.PhoneEventListener.EventResult;
import com.garnelio.phone.audio.LineStatusBinder;

class MissedCallEventListener implements PhoneEventListener {
	final DndManager owner;

	MissedCallEventListener(DndManager owner) {
		this.owner = owner;
	}

	@Override
	public EventResult guiCallBack(String type, Object[] params) {
		EventResult result = new EventResult();

		if ("missed_call_full".equals(type)) {
			Logger.debug("DNDManager", "missed_call_full---");
			// The event is marked handled even when params has another length, in which case
			// nothing is saved. A param of the wrong type makes the casts below throw.
			if (params.length == 3) {

				Logger.log("missed_call_full");
				int id = (Integer) params[0];
				String name = (String) params[1];
				String number = (String) params[2];

				LineStatusBinder.getInstance().saveCallRecord(0, 3,
						false, id, name, number, System.currentTimeMillis(),
						0, false);

			}
			result.setIsHandle(true);
		}
		return result;
	}

}
