/*
 * Shows a connected call on top of ActiveCallView. It displays the SRTP icon when the session is
 * secure and runs the call timer from the session's start time while attached. Mode 4 applies the
 * detail picked by the state code, clears hold and enables DTMF. Mode 5 marks the call held and
 * disables DTMF. Bandwidth monitoring is switched on at attach only when the session is in state
 * 4, and off again at detach.
 */
package com.garnelio.phone.ui;

import android.content.Context;
import android.view.View;

import com.garnelio.phone.audio.PhoneAudioManager;
import com.garnelio.phone.base.CallInfo;

public class TalkingView extends ActiveCallView {

	/**
	 * The video flag captured at construction; each update compares its call's flag against it.
	 */
	private boolean videoEnabled;

	public TalkingView(Context context, CallInfo call) {
		super(context, call);
		videoEnabled = call.isVideo();
		if (callSession.secure) {
			srtpIcon.setVisibility(View.VISIBLE);
		} else {
			srtpIcon.setVisibility(View.GONE);
		}
		// When showBandwidth is false, the constructor clicks moreLayout once in code, which runs
		// that view's listener.
		if (!showBandwidth) {
			moreLayout.performClick();
		}
	}

	private void refreshMuteView() {
	}

	@Override
	public void onLineUpdated(int mode, int state, CallInfo call) {
		switch (mode) {
		case 4:// to talk
			// States 254, 251 and 253 each refresh one detail: the phone listener, the codec taken
			// from the call's memo, and the SRTP icon.
			if (state == 254) {
				setPhoneListener(callSession);
			}
			if (state == 251) {
				setCodec(call.getMemo());
			}
			if (state == 253) {
				if (callSession.secure) {
					srtpIcon.setVisibility(View.VISIBLE);
				} else {
					srtpIcon.setVisibility(View.GONE);
				}
			}

			if (videoEnabled != call.isVideo()) {
				// refresh
				refreshMuteView();
			}
			setVideoTextOn(call.isVideo());
			setIsHold(false);
			setPlayDtmf(true);
			break;

		case 5:
			if (videoEnabled != call.isVideo()) {
				// refresh
				refreshMuteView();
			}
			setIsHold(true);
			setPlayDtmf(false);
			break;
		default:
			break;
		}

	}

	@Override
	public CallViewType getViewType() {
		return CallViewType.TALKING_VIEW;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		chronometer.setVisibility(View.VISIBLE);
		// The timer counts from the session's start time, not from the moment the view is
		// attached.
		chronometer.setBase(callSession.getStartTime());
		chronometer.start();
		setBandwidthMonitoring(callSession.getState() == 4);
		// Routing is applied again only when the speakerphone is already on.
		if (PhoneAudioManager.getInstance().isSpeakerphoneOn()) {
			PhoneAudioManager.getInstance().routeToSpeaker();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		chronometer.stop();
		PhoneAudioManager.getInstance().stopDtmfTone();
		super.onDetachedFromWindow();
		setBandwidthMonitoring(false);
	}
}
