/*
 * Shows the progress of an outgoing call and drives the tones that go with it. Line updates arrive
 * in onLineUpdated, which sets the status text and button state and passes tinfo to updateRingback
 * to choose a tone. The attach callback starts a tone and the detach callback stops both tones. A
 * static field tracks the newest view so that only that view silences tones.
 */
package com.garnelio.phone.ui;

import android.content.Context;
import android.graphics.Color;

import com.garnelio.R;
import com.garnelio.account.AccountManager;
import com.garnelio.common.Logger;
import com.garnelio.phone.audio.PhoneAudioManager;
import com.garnelio.phone.base.CallInfo;
import com.garnelio.phone.manager.SipErrorUtils;

public class CallingView extends ActiveCallView {
	/**
	 * Holds the most recently constructed view. Only that view stops the shared tones when it
	 * detaches, so an older view leaving the window does not silence a newer one.
	 */
	private static CallingView activeView = null;
	/**
	 * Set between attach and detach. For kind 3, tones play only while this is true.
	 */
	private boolean attached = false;

	public CallingView(Context context, CallInfo call) {
		super(context, call);
		Logger.log("CallingView creat");
		activeView = this;
	}

	/**
	 * Plays the mute tone for tinfo 3 through 9 inclusive. Plays the speak-on tone only for tinfo
	 * 0 or 1 on a multi-party call. Any other value plays nothing, and the kind 8 branch passes
	 * false, so only the mute tone can play there.
	 */
	private void updateRingback(int tinfo, boolean isMutiParty) {
		if (tinfo >= 3 && tinfo <= 9) {
			PhoneAudioManager.getInstance().playMuteTone();
		}
		if ((tinfo == 0 || tinfo == 1)
				&& isMutiParty) {
			PhoneAudioManager.getInstance().playSpeakOnTone();
			Logger.log("CallingView startRingbackTone");
		}
	}

	@Override
	public void onLineUpdated(int kind, int tinfo, CallInfo call) {
		switch (kind) {
		case 3:
			String tip = context.getString(R.string.calling);
			tip = tip
					+ "("
					+ AccountManager.getInstance().getAccountName(
							callSession.getMode()) + ")";
			callStatusView.setText(tip);
			if (attached)
				updateRingback(tinfo, call.isMultiParty());
			setButtonGroupEnable(false);
			break;
		case 8:
			// call ended: show the error text, if any
			updateRingback(tinfo, false);
			String errorText = SipErrorUtils.getSipErrorText(context,
					call.getLevel());
			if (errorText != null) {
				callStatusView.setText(errorText);
				callStatusView.setTextColor(Color.parseColor("#d73a29"));
			}
			setButtonGroupEnable(false);
			break;
		case 12:
			// call answered
			PhoneAudioManager.getInstance().stopTone();
			setKeyPadEnable(true);
			break;
		default:
			break;
		}
	}

	@Override
	public CallViewType getViewType() {
		return CallViewType.CALLING_VIEW;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		attached = true;
		Logger.log("CallingView onAttachedToWindow");
		// State 12 is the same code the kind 12 branch uses to stop tones, so no tone is restarted
		// in that state.
		if (callSession.getState() != 12) {
			updateRingback(callSession.level, callSession.isMultiParty());
		}
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		attached = false;
		Logger.log("CallingView onDetachedFromWindow");
		if (activeView == this) {
			Logger.log("CallingView onDetachedFromWindow  stop ringback");
			activeView = null;
			PhoneAudioManager.getInstance().stopMuteTone();
			PhoneAudioManager.getInstance().stopSpeakOnTone();
		}
	}
}
