/*
 * Turns phone events into voicemail state. An "mwi" event carrying five Integers, whose first is a
 * valid slot index, replaces that slot's MailboxCount in VoiceMailManager; totals are then
 * recomputed, the notification is shown or cleared, and a change broadcast is sent. Any other
 * event or malformed payload is ignored, and every path returns null.
 */
package com.garnelio.message.data;

import android.content.Intent;
import android.util.Log;

import com.garnelio.connect.PhoneJNI.PhoneEventListener;
import com.garnelio.connect.PhoneJNI.PhoneEventListener.EventResult;

class MwiListener implements PhoneEventListener {
	final VoiceMailManager voiceMailManger;

	MwiListener(VoiceMailManager voiceMailManger) {
		this.voiceMailManger = voiceMailManger;
	}

	@Override
	public EventResult guiCallBack(String event, Object[] objs) {

		int count = objs.length;
		if (event.equals("mwi")) {
			Log.d("sss", "mwi");
			if (count == 5 && objs[0] instanceof Integer && objs[1] instanceof Integer && objs[2] instanceof Integer
					&& objs[3] instanceof Integer && objs[4] instanceof Integer
					&& ((Integer) objs[0]).intValue() >= 0
					&& ((Integer) objs[0]).intValue() < voiceMailManger.slots.length) {
				MailboxCount mc = new MailboxCount((Integer) objs[0], (Integer) objs[1], (Integer) objs[2],
						(Integer) objs[3], (Integer) objs[4]);
				MailboxCount orig = voiceMailManger.slots[((Integer) objs[0]).intValue()];
				// Checked per slot against the old entry before it is replaced: unread going from
				// 2 to 3 notifies, 3 to 1 does not, and a first report notifies only if above 0.
				if ((orig == null && mc.unreadCount > 0) || (orig != null && orig.unreadCount < mc.unreadCount)) {
					Log.d("sss", "showNotification");
					voiceMailManger.showNotification();
				}
				voiceMailManger.slots[((Integer) objs[0]).intValue()] = mc;
				voiceMailManger.recalculateTotals();

				if (voiceMailManger.unreadCount == 0) {
					voiceMailManger.clearNotification();
				}
				Log.d("sss", voiceMailManger.unreadCount + "");
				Intent intent = new Intent();
				intent.setAction("com.garnelio.voice_mail_change");
				voiceMailManger.context.sendBroadcast(intent);
				Log.d("sss", "com.garnelio.voice_mail_change");
			}
		} else if (event.equals("status")) {
			// ignore
		}
		return null;
	}
}
