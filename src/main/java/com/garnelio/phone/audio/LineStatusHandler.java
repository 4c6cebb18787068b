package com.garnelio.phone.audio;

import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;

import com.garnelio.common.Logger;

/**
 * Abandons audio focus when the delayed message for an idle state arrives.
 */
class LineStatusHandler extends Handler {

	private final LineStatusBinder owner;

	LineStatusHandler(LineStatusBinder owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// Only what == 0, which updateAudioRoute posts with a delay, is handled. Other message
		// codes are ignored.
		case 0:
			Logger.log("LineStatusBinder", "abandonAudioFocus");
			PhoneAudioManager.getInstance().abandonAudioFocus((AudioManager.OnAudioFocusChangeListener) null);
			break;
		}
	}
}
