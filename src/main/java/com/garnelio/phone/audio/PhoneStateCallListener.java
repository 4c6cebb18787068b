/*
 * Reacts to cellular call-state changes for PhoneAudioManager, writing its inCall, savedCall and
 * savedRingerMode fields directly. A non-idle state stops the ringtone. While the app has an
 * ongoing call, an off-hook cellular call keeps a holdable line, and a ringing one silences the
 * ringer and plays the hold tone. Returning to idle undoes those steps.
 */
package com.garnelio.phone.audio;

import android.media.AudioManager;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.garnelio.common.Logger;
import com.garnelio.phone.base.LineStatusManager;

class PhoneStateCallListener extends PhoneStateListener{
	final PhoneAudioManager manager;
	
	PhoneStateCallListener(PhoneAudioManager manager){
		this.manager = manager;
	}
	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
	    Logger.log("onCallStateChanged : state:" + state);
		if(state != TelephonyManager.CALL_STATE_IDLE){
			manager.inCall = true;
			manager.stopRingtone();
			
            if (LineStatusManager.getInstance().hasOngoingCall()) {
                // Incoming lines are disabled first; going off-hook then turns them back on.
                LineStatusManager.getInstance().notifyIncomingLines(false);

            	if(state == TelephonyManager.CALL_STATE_OFFHOOK){
            		//enable local incoming line after call connected	
            		LineStatusManager.getInstance().notifyIncomingLines(true);
                    manager.stopTone();
                    manager.savedCall = LineStatusBinder.getInstance().findHoldableLine();
                } else {
                    // The mode is saved only once per cellular call, so a second ringing event
                    // cannot overwrite the original mode with silent.
                    if (manager.savedRingerMode == -1) {
                        manager.savedRingerMode = manager.audioManager.getRingerMode();
                    }
                    manager.audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
					manager.playHoldTone();
                }
            }
		}else{
			manager.inCall = false;

			manager.stopHoldTone();
			if(manager.savedRingerMode != -1){
                manager.audioManager.setRingerMode(manager.savedRingerMode);
                manager.savedRingerMode = -1;
			}
			if(manager.savedCall != null){
				// One device model waits 300 ms before the saved line is handed back.
				if(Build.MODEL.equals("M355")){
					try {
						Thread.sleep(300);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				LineStatusBinder.getInstance().holdConferenceLine(manager.savedCall);
				manager.savedCall = null;
			}
		}		
	}

};
