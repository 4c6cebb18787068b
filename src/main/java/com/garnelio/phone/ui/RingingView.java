/*
 * Shows an incoming call. It inflates the ringing layout, starts the wave animation and plays or
 * defers the ringtone, and it sends accept, reject and end-call taps to CallEventSender. The shown
 * call is swapped when onLineUpdated reports mode 2 for a different CallInfo. Mode 8 for the shown
 * call switches to an error state where only the end-call button is visible. onAttachedToWindow
 * registers RingingReceiver and onDetachedFromWindow unregisters it and stops tones, so attach and
 * detach must come in pairs.
 */
package com.garnelio.phone.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnelio.R;
import com.garnelio.account.AccountManager;
import com.garnelio.common.CommonUtils;
import com.garnelio.common.Logger;
import com.garnelio.common.view.GsWave;
import com.garnelio.phone.audio.CallEventSender;
import com.garnelio.phone.audio.LineStatusBinder;
import com.garnelio.phone.audio.PhoneAudioManager;
import com.garnelio.phone.base.CallInfo;
import com.garnelio.phone.base.LineStatusManager;
import com.garnelio.phone.manager.SipErrorUtils;

public class RingingView extends LinearLayout implements View.OnClickListener, CallView {

	/**
	 * The call currently shown; it is compared by reference with every call passed to
	 * onLineUpdated and updateCallerInfo.
	 */
	private CallInfo call;
	private LinearLayout audioLayout, videoLayout, endCallLayout;
	private GsWave ringWave;
	private ImageView photoView;
	private Button acceptButton;
	private Button rejectAudioButton;
	private Button acceptAudioButton;
	private Button acceptVideoButton;
	private Button rejectVideoButton;
	private LinearLayout endCallButton;
	private TextView nameView;
	private TextView numberView;
	private TextView statusView;
	private Context context;
	private Bitmap avatar;
	/**
	 * Set by the first tap on any button other than end-call. It is cleared only when a new call
	 * is adopted or the shown call fails, so later taps in between are ignored.
	 */
	private boolean clickLocked;
	/**
	 * Stops a second accept on the same call from being dispatched; it is reset when onLineUpdated
	 * adopts another call.
	 */
	private boolean actionDone = false;
	/**
	 * Records whether this view started the ringtone. stopRingtone asks the audio manager to stop
	 * only when it is true, and refreshView compares it with the manager's real state.
	 */
	private boolean ringtonePlaying = false;

	/**
	 * Created in the field initializer, so registerReceivers and unregisterReceivers always pass
	 * the same instance.
	 */
	private BroadcastReceiver screenReceiver = new RingingReceiver(this);

	public RingingView(Context context, CallInfo call) {
		super(context);
		Logger.log("RingingView", "onCreat");
		this.context = context;
		this.call = call;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.callringingview, this, true);

		ringWave = (GsWave) findViewById(R.id.ringanim);
		photoView = (ImageView) findViewById(R.id.photo);
		nameView = (TextView) findViewById(R.id.name);
		numberView = (TextView) findViewById(R.id.number);
		statusView = (TextView) findViewById(R.id.status);
		audioLayout = (LinearLayout) findViewById(R.id.ringingaudio);
		acceptButton = (Button) findViewById(R.id.accept);
		rejectAudioButton = (Button) findViewById(R.id.reject_ringingaudio);
		videoLayout = (LinearLayout) findViewById(R.id.ringingvideo);
		acceptAudioButton = (Button) findViewById(R.id.acceptaudio);
		acceptVideoButton = (Button) findViewById(R.id.acceptvideo);
		rejectVideoButton = (Button) findViewById(R.id.reject_ringingvideo);
		endCallLayout = (LinearLayout) findViewById(R.id.endcall_layout);
		endCallButton = (LinearLayout) findViewById(R.id.endcall_btn);
		
		// btn
		acceptButton.setOnClickListener(this);
		rejectAudioButton.setOnClickListener(this);
		acceptAudioButton.setOnClickListener(this);
		acceptVideoButton.setOnClickListener(this);
		rejectVideoButton.setOnClickListener(this);
		endCallButton.setOnClickListener(this);

		// animation
		ringWave.startAnimation();

		// first show
		audioLayout.setVisibility(View.VISIBLE);
		videoLayout.setVisibility(View.GONE);

		// A call already in state 8 when the view is built gets no ringtone. onLineUpdated is
		// called with mode 8 and the call's level as the state, which shows the error layout at
		// once.
		if (this.call.getState() == 8) {
			showRingingStatus(false, true);

			// show error 
			onLineUpdated(8, this.call.getLevel(),
					this.call);
		} else {
			// ringing
			showRingingStatus(true, true);
			playRingtone(this.call, false);
		}
	}
	
	/**
	 * Plays the mute tone for modes 3 to 9 and, only when needToast is true, the speaker-on tone
	 * for modes 0 and 1. Other modes play nothing, and the only caller in this class passes false.
	 */
	private void handleLineState(int mode, boolean needToast) {
		switch (mode) {
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
			PhoneAudioManager.getInstance().playMuteTone();
			break;
		default:
			break;
		}

		if ((mode == 0 || mode == 1)
				&& needToast) {
			PhoneAudioManager.getInstance().playSpeakOnTone();
		} 
	}
	
	// Starts the ringtone for a ringing call unless another call is already
	// connected; otherwise only updates the audio focus.
	private void playRingtone(CallInfo call, boolean checkPlay) {
		// Only a call in state 2 can reach either branch; for any other state nothing happens.
		// checkPlay forces the ringtone to start again even though ringtonePlaying is already
		// true, which refreshView and the switch to a new call use.
		if (call.getState() == 2) {
			if (!LineStatusManager.getInstance().hasCallAndConnected()
					&& (!ringtonePlaying || checkPlay)) {
				Logger.log("RingingView", "start RingTone");
				TextUtils.isEmpty(call.getDescription());
				PhoneAudioManager.getInstance().playRingtone(call);
				ringtonePlaying = true;
			} else {
				Logger.log("RingingView", "NeedShowCallWaiting");
				LineStatusBinder.getInstance().updateAudioFocus();
			}
		}
	}
	
	private void showRingingStatus(boolean isRinging, boolean isFirstShow) {
		// With false the status text is left unchanged; with true it becomes the ringing label
		// followed by the call's account name in parentheses.
		if (isRinging) {
			// ringing
			statusView.setTextColor(Color.WHITE);
			statusView.setText(new StringBuilder(getContext().getString(R.string.ringing)).append("(")
					.append(AccountManager.getInstance().getAccountName(call.getMode())).append(")").toString());
		} 
	}
	
	/**
	 * The plain accept button answers through acceptAudio, which sets actionDone itself.
	 */
	private void accept() {
		if (!actionDone) {
			acceptAudio();
			actionDone = true;
		}
	}

	private void acceptAudio() {
		if (!actionDone) {
			// Other lines are held before event 73 is dispatched for this call's code with true.
			// acceptVideo sends the same event with false.
			LineStatusBinder.getInstance().holdOtherLines(call.getCode());
			CallEventSender.dispatch(73, call.getCode(), true, 0);
			actionDone = true;
		}
	}
	
	private void acceptVideo() {
		if (!actionDone) {
			LineStatusBinder.getInstance().holdOtherLines(call.getCode());
			CallEventSender.dispatch(73, call.getCode(), false, 0);
			actionDone = true;
		}
	}
	
	/**
	 * Package-private so RingingReceiver can call it when the screen turns off.
	 */
	final void stopRingtone() {
		if (ringtonePlaying) {
			Logger.log("CallLog", "stop RingTone");
			PhoneAudioManager.getInstance().stopRingtone();
			ringtonePlaying = false;
		}
	}

	public void registerReceivers() {
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		filter.addAction("com.garnelio.refresh_callview_info");
		context.registerReceiver(screenReceiver, filter);
	}
	
	@Override
	public void onLineUpdated(int mode, int state, CallInfo call) {
		switch (mode) {
		// When a different CallInfo arrives, the view adopts it, unlocks clicks, forces the
		// ringtone to restart and resets caller info, layout and actionDone. For the same call
		// only the ringtone check and status text run.
		case 2:
			boolean isselected = false;
			if (this.call != call) {
				this.call = call;
				clickLocked = false;
				isselected = true;
			}
			playRingtone(this.call, isselected);
			showRingingStatus(true, false);
			if (isselected) {
				updateCallerInfo(this.call);
				audioLayout.setVisibility(View.VISIBLE);
				videoLayout.setVisibility(View.GONE);
				endCallLayout.setVisibility(View.GONE);
				actionDone = false;
			}
			break;
		// Errors for other calls are ignored. For the shown call the ringtone stops, the SIP error
		// text for the call's level is shown in red when one exists, and only the end-call layout
		// stays visible.
		case 8:
			String errotext;
			if (call == this.call) {
				Logger.log("set mLock false");
				clickLocked = false;
				this.call.select(true);
				stopRingtone();

				handleLineState(state, false);
				errotext = SipErrorUtils.getSipErrorText(context,
						call.getLevel());
				if (errotext != null) {
					statusView.setTextColor(Color.parseColor("#d73a29"));
					statusView.setText(errotext);
				}
				audioLayout.setVisibility(View.GONE);
				videoLayout.setVisibility(View.GONE);
				endCallLayout.setVisibility(View.VISIBLE);
				Logger.log("RingingView", "fail magType:" + state);
			}
			break;
		// Asks for the ringtone without forcing it; playRingtone skips it if this view already has
		// it playing.
		case 2014:
			playRingtone(this.call, false);
			break;
		case 2015:
			// A stop request for any call other than the shown one is ignored.
			if (call == this.call) {
				stopRingtone();
			}
			break;
		default:
			break;
		}
	}

	protected void updateCallerInfo(CallInfo call) {
		Logger.log("RingingView", "updateCallerInfo name:" + this.call.getDisplayName()
				+ "  number:" + this.call.getNumber() + "  state:"
				+ this.call.getState());
		// The log line above reads this.call, not the argument. After it, any call other than the
		// shown one is ignored, and so is an inactive call.
		if (call != this.call) {
			return;
		}
		if (!call.isActive()) {
			return;
		}
		String number = call.getNumber();
		// A number of "-1" shows the unknown-caller and unknown-number strings instead of the
		// call's values.
		if ("-1".equals(number)) {
			nameView.setText(R.string.unknown_caller);
			numberView.setText(R.string.unknown_number);
		} else {
			numberView.setText(number);
			nameView.setText(call.getDisplayName());
		}
		Bitmap bit = call.getAvatar();
		// A null avatar or one with zero bytes falls back to the default caller picture.
		if (bit == null || bit.getByteCount() == 0) {
			photoView.setImageResource(R.drawable.calling_user);
		} else {
			photoView.setImageBitmap(bit);
		}
	}

	public void unregisterReceivers() {
		// Any exception, such as unregistering a receiver that was never registered, is printed
		// and swallowed so that detaching continues.
		try {
			getContext().unregisterReceiver(screenReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean isConference() {
		return false;
	}

	@Override
	public void refreshView() {
		// Restarts the ringtone only when this view believes it is playing but the audio manager
		// reports that it is not.
		if (!PhoneAudioManager.getInstance().isRingtonePlaying()
				&& ringtonePlaying) {
			playRingtone(call, true);
		}
	}

	@Override
	public void finishView() {

	}

	@Override
	public CallViewType getViewType() {
		return CallViewType.RINGING_VIEW;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		Logger.log("RingingView", "onAttachedToWindow");
		registerReceivers();
		// Resets the shared timer that isFastDoubleClick checks for the end-call button.
		CommonUtils.resetLastClickTime();
		updateCallerInfo(call);
		playRingtone(call, false);
		
	}

	@Override
	public void onClick(View v) {
		// The end-call button is guarded only by the fast double-click check, so it still works
		// after clickLocked is set. Every other button locks on its first tap.
		if (v.getId() == R.id.endcall_btn) {
			if (CommonUtils.isFastDoubleClick()) {
				Logger.log("RingingView", "fastDoubleClick endcall_btn");
				return;
			}
		} else {
			if (clickLocked) {
				Logger.log("RingingView", "lock click button");
				return;
			}
			clickLocked = true;
		}
		switch (v.getId()) {
		case R.id.accept:
			Logger.log("RingingView", "click accept");
			accept();
			break;

		case R.id.reject_ringingaudio:
		case R.id.reject_ringingvideo:
			Logger.log("RingingView", "reject_ringingaudio");
			// Both reject buttons, like end-call, mark the call as incoming and dispatch event 2
			// with the call's code.
			call.setIncoming(true);
			CallEventSender.dispatch(2, call.getCode());
			break;

		case R.id.acceptaudio:
			acceptAudio();
			break;

		case R.id.acceptvideo:
			acceptVideo();
			break;

		case R.id.endcall_btn:
			Logger.log("RingingView", "endcall_btn");
			call.setIncoming(true);
			CallEventSender.dispatch(2, call.getCode());
			break;

		default:
			break;
		}
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		Logger.log("RingingView", "onDetachedFromWindow");
		unregisterReceivers();
		// Stops the ringtone and any mute tone started by handleLineState, then clears the photo.
		stopRingtone();
		PhoneAudioManager.getInstance().stopMuteTone();
		photoView.setImageBitmap(null);
		if (avatar != null) {
			avatar.recycle();
		}
	}
}
