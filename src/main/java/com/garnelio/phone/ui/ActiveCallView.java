/*
 * Runs the in-call screen for one call. The constructor inflates the call layout, caches its
 * views, sends each button in the bar to one click handler, and then draws the caller, codec, mute
 * and line state from the CallInfo. Clicks toggle mute, speaker or the sound channel list, request
 * hold, open transfer or conference, go home or end the call. They also switch between the keypad
 * container, the operator bar and the sound channel list, which open one at a time. Themed icons
 * are built by loaders run through ThreadPools and applied by appliers posted back through the
 * view's Handler.
 */
package com.garnelio.phone.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garnelio.HomeActivity;
import com.garnelio.R;
import com.garnelio.common.CommonUtils;
import com.garnelio.common.Logger;
import com.garnelio.common.ThreadPools;
import com.garnelio.connect.NvramJNI;
import com.garnelio.phone.audio.CallEventSender;
import com.garnelio.phone.audio.PhoneAudioManager;
import com.garnelio.phone.base.CallInfo;
import com.garnelio.phone.base.LineStatusManager;
import com.garnelio.phone.conference.ConferenceManager;
import com.garnelio.phone.conference.b.ConferenceMember;
import com.garnelio.phone.conference.ui.MemberItem;
import com.garnelio.phone.manager.BandwidthMonitor;
import com.garnelio.phone.manager.CallState;
import com.garnelio.phone.manager.DialUtils;
import com.garnelio.settings.PhoneSettings;
import com.garnelio.settings.theme.BlfManager;
import com.garnelio.settings.theme.SettingsListener;

import java.util.Map;

public abstract class ActiveCallView extends BaseCallView implements
		View.OnClickListener, AdapterView.OnItemClickListener, DigitInputHandler, CallView,
		SettingsListener {
	/**
	 * Created in the constructor, so it is bound to the Looper of the thread that built the view.
	 * The drawable loaders post their appliers here so that views are only changed on that thread.
	 */
	Handler handler;
	protected Context context;
	boolean ready;
	protected ImageView photoView;
	protected TextView nameView;
	protected TextView numberView;
	protected TextView callStatusView;
	protected Chronometer chronometer;
	private LinearLayout codecInfoLayout;
	private TextView codecView;
	private TextView codecTitleView;
	/**
	 * True only when the nvram key show_bandwidth_info reads exactly "1". When true, the codec and
	 * bandwidth panel is used. When false, the codec is shown in the single title line instead.
	 */
	protected boolean showBandwidth;
	TextView uploadBandwidthView;
	TextView downloadBandwidthView;
	private RelativeLayout middleLayout;
	private LinearLayout operatorBar;
	private LinearLayout muteLayout;
	ImageView muteView;
	private LinearLayout transferLayout;
	ImageView transferView;
	private LinearLayout confLayout;
	ImageView confView;
	private LinearLayout homeLayout;
	ImageView homeView;
	private LinearLayout keypadContainer;
	private LinearLayout speakerLayout;
	ImageView speakerView;
	TextView speakerText;
	private LinearLayout holdLayout;
	ImageView holdView;
	TextView holdText;
	private LinearLayout keypadLayout;
	ImageView keypadView;
	TextView keypadText;
	protected LinearLayout moreLayout;
	ImageView moreView;
	TextView moreText;
	ListView soundChannelList;
	private SoundChannelAdapter soundChannelAdapter;
	private LinearLayout endCallButton;
	protected CallInfo callSession;
	private Numpad numpad;
	protected ImageView holdPhotoView;
	protected ImageView srtpIcon;
	/**
	 * Set when the transfer activity is launched and cleared in refreshView. It stops a second tap
	 * from starting a second transfer screen before the first one returns.
	 */
	private boolean transferLocked;
	/**
	 * One instance is reused for every add and remove, so removeListener unregisters the same
	 * object that addListener registered.
	 */
	private com.garnelio.phone.manager.BandwidthListener bandwidthListener = new CallBandwidthListener(
			this);
	/**
	 * Holds the digits typed on the numpad during the call, which are shown in place of the caller
	 * name. It is emptied whenever the keypad is closed or another panel replaces it.
	 */
	private StringBuffer digitBuffer = new StringBuffer();
	/**
	 * A single Toast that every message reuses, so a new message replaces the text of the current
	 * one instead of queueing another toast.
	 */
	private Toast toast;
	/**
	 * Never cleared in this class, so after the first accepted tap, later end-call taps on this
	 * view are ignored.
	 */
	private boolean endCallClicked;

	/**
	 * Order matters: the layout must be inflated before any findViewById, and the sound channel
	 * list and its adapter must exist before updateSpeakerView runs, since updateSpeakerView reads and
	 * updates them.
	 */
	public ActiveCallView(Context context, CallInfo callSession) {
		super(context);
		Handler newHandler = new Handler();
		handler = newHandler;
		boolean flag = false;
		ready = flag;
		toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
		this.context = context;
		this.callSession = callSession;
		String str = "1";
		String str2 = "show_bandwidth_info";
		// The constant is on the left of equals, so a null nvram result simply leaves
		// showBandwidth false.
		if (str.equals(NvramJNI.nvramGet(str2))) {
			showBandwidth = true;
		}
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		int layoutId = R.layout.callview;
		// attachToRoot is true, so the inflated children belong to this view and the findViewById
		// calls below can find them.
		inflater.inflate(layoutId, this, true);
		int holdPhotoView = R.id.holdphotoview;
		ImageView imageView = (ImageView) findViewById(holdPhotoView);
		this.holdPhotoView = imageView;
		int photoView = R.id.photo;
		imageView = (ImageView) findViewById(photoView);
		this.photoView = imageView;
		int nameView = R.id.name;
		TextView textView = (TextView) findViewById(nameView);
		this.nameView = textView;
		int numberView = R.id.number;
		textView = (TextView) findViewById(numberView);
		this.numberView = textView;
		int callStatusView = R.id.callstatus;
		textView = (TextView) findViewById(callStatusView);
		this.callStatusView = textView;
		int chronometer = R.id.chronometer;
		Chronometer chronometer2 = (Chronometer) findViewById(chronometer);
		this.chronometer = chronometer2;
		int codecInfoLayout = R.id.codec_info_layout;
		LinearLayout linearLayout = (LinearLayout) findViewById(codecInfoLayout);
		this.codecInfoLayout = linearLayout;
		int codecView = R.id.codec;
		textView = (TextView) findViewById(codecView);
		this.codecView = textView;
		int codecTitleView = R.id.codec_t;
		textView = (TextView) findViewById(codecTitleView);
		this.codecTitleView = textView;
		int uploadBandwidthView = R.id.upload_bandwidth;
		textView = (TextView) findViewById(uploadBandwidthView);
		this.uploadBandwidthView = textView;
		int downloadBandwidthView = R.id.download_bandwidth;
		textView = (TextView) findViewById(downloadBandwidthView);
		this.downloadBandwidthView = textView;
		int middleLayoutId = R.id.middle_layout;
		RelativeLayout middleLayout = (RelativeLayout) findViewById(middleLayoutId);
		this.middleLayout = middleLayout;
		int operatorBarId = R.id.operatbar;
		linearLayout = (LinearLayout) findViewById(operatorBarId);
		this.operatorBar = linearLayout;
		int muteLayoutId = R.id.mute_layout;
		linearLayout = (LinearLayout) findViewById(muteLayoutId);
		this.muteLayout = linearLayout;
		int muteViewId = R.id.mute_view;
		ImageView imageView2 = (ImageView) findViewById(muteViewId);
		this.muteView = imageView2;
		int transferLayoutId = R.id.transfer_layout;
		linearLayout = (LinearLayout) findViewById(transferLayoutId);
		this.transferLayout = linearLayout;
		int transferView = R.id.transfer_view;
		ImageView imageView3 = (ImageView) findViewById(transferView);
		this.transferView = imageView3;
		int confLayout = R.id.conf_layout;
		linearLayout = (LinearLayout) findViewById(confLayout);
		this.confLayout = linearLayout;
		int confView = R.id.conf_view;
		imageView3 = (ImageView) findViewById(confView);
		this.confView = imageView3;
		int homeLayoutId = R.id.home_layout;
		linearLayout = (LinearLayout) findViewById(homeLayoutId);
		this.homeLayout = linearLayout;
		int homeView = R.id.home_view;
		imageView3 = (ImageView) findViewById(homeView);
		this.homeView = imageView3;
		int keypadContainer = R.id.keypad;
		linearLayout = (LinearLayout) findViewById(keypadContainer);
		this.keypadContainer = linearLayout;
		int speakerLayout = R.id.speaker_layout;
		linearLayout = (LinearLayout) findViewById(speakerLayout);
		this.speakerLayout = linearLayout;
		int speakerView = R.id.speaker_view;
		imageView3 = (ImageView) findViewById(speakerView);
		this.speakerView = imageView3;
		int speakerText = R.id.speaker_text;
		textView = (TextView) findViewById(speakerText);
		this.speakerText = textView;
		int holdLayout = R.id.hold_layout;
		linearLayout = (LinearLayout) findViewById(holdLayout);
		this.holdLayout = linearLayout;
		int holdView = R.id.hold_view;
		imageView3 = (ImageView) findViewById(holdView);
		this.holdView = imageView3;
		int holdText = R.id.hold_text;
		textView = (TextView) findViewById(holdText);
		this.holdText = textView;
		int keypadLayout = R.id.keypad_layout;
		linearLayout = (LinearLayout) findViewById(keypadLayout);
		this.keypadLayout = linearLayout;
		int keypadView = R.id.keypad_view;
		imageView3 = (ImageView) findViewById(keypadView);
		this.keypadView = imageView3;
		int keypadText = R.id.keypad_text;
		textView = (TextView) findViewById(keypadText);
		this.keypadText = textView;
		int moreLayout = R.id.more_layout;
		linearLayout = (LinearLayout) findViewById(moreLayout);
		this.moreLayout = linearLayout;
		int moreView = R.id.more_view;
		imageView3 = (ImageView) findViewById(moreView);
		this.moreView = imageView3;
		int moreText = R.id.more_text;
		textView = (TextView) findViewById(moreText);
		this.moreText = textView;
		int soundChannelListId = R.id.soundchannel_list;
		ListView listView = (ListView) findViewById(soundChannelListId);
		this.soundChannelList = listView;
		// Row taps choose an audio route in onItemClick.
		listView.setOnItemClickListener(this);
		SoundChannelAdapter adapter = new SoundChannelAdapter(this.context);
		this.soundChannelAdapter = adapter;
		ListView channelList = this.soundChannelList;
		SoundChannelAdapter soundChannelAdapter = this.soundChannelAdapter;
		channelList.setAdapter(soundChannelAdapter);
		updateSpeakerView();
		int endcallLayout = R.id.endcall_btn;
		LinearLayout endCallButton = (LinearLayout) findViewById(endcallLayout);
		this.endCallButton = endCallButton;
		int srtpIcon = R.id.srtpicon;
		ImageView srtpIconView = (ImageView) findViewById(srtpIcon);
		this.srtpIcon = srtpIconView;
		muteLayout.setOnClickListener(this);
		transferLayout.setOnClickListener(this);
		this.confLayout.setOnClickListener(this);
		homeLayout.setOnClickListener(this);
		this.speakerLayout.setOnClickListener(this);
		this.holdLayout.setOnClickListener(this);
		this.keypadLayout.setOnClickListener(this);
		this.moreLayout.setOnClickListener(this);
		this.endCallButton.setOnClickListener(this);
		// Without bandwidth info the whole codec panel is hidden and the one-line codec title is
		// shown instead. setCodec then writes into that title.
		if (!this.showBandwidth) {
			this.codecInfoLayout.setVisibility(View.GONE);
			this.codecTitleView.setVisibility(View.VISIBLE);
		}
		// Icon and colour drawables are built in a ThreadPools task. The KeypadDrawableApplier
		// posted through handler applies them later, so the buttons can show their layout images
		// until it runs.
		ThreadPools.execute(new KeypadDrawableLoader(this), true);
		String memo = callSession.getMemo();
		// The session memo is used as the codec text.
		setCodec(memo);
		refreshMuteView();
		int state = callSession.getState();
		int level = callSession.getLevel();
		CallInfo info = callSession;
		// Called last, once every view field and listener is set, so onLineUpdated can use any of
		// them.
		onLineUpdated(state, level, info);
	}

	/**
	 * Sets the text on the shared toast and shows it again.
	 */
	private void showToast(int resId) {
		toast.setText(resId);
		toast.show();
	}

	/**
	 * The mute icon's selected state copies the session's muted flag.
	 */
	private void refreshMuteView() {
		boolean isMuted = callSession.isMuted();
		muteView.setSelected(isMuted);
	}

	@Override
	protected void setPhoneListener(CallInfo call) {
		StringBuilder sb = new StringBuilder("updateCallerInfo name:");
		String displayName = callSession.getDisplayName();
		sb = sb.append(displayName).append("  number:");
		displayName = callSession.getNumber();
		sb = sb.append(displayName).append("  state:");
		int state = callSession.getState();
		sb = sb.append(state);
		Logger.log("CallView", sb.toString());
		if ((call == callSession) && callSession.isActive()) {
			String number = callSession.getNumber();
			// A number of "-1" is shown with the unknown caller and unknown number strings instead
			// of the raw value.
			if ("-1".equals(number)) {
				nameView.setEllipsize(TextUtils.TruncateAt.END);
				nameView.setText(R.string.unknown_caller);
				numberView.setText(R.string.unknown_number);
			} else {
				numberView.setText(number);
				nameView.setEllipsize(TextUtils.TruncateAt.END);
				String name = callSession.getDisplayName();
				nameView.setText(name);
			}
			Bitmap photo = callSession.getAvatar();
			// A missing bitmap, or one with a byte count of zero, falls back to the default
			// calling_user drawable.
			if (photo != null && photo.getByteCount() != 0) {
				photoView.setImageBitmap(photo);
			} else {
				Logger.log("photo == null");
				photoView.setImageResource(R.drawable.calling_user);
			}
		}
	}

	/**
	 * Nothing happens unless the session is active. It also returns early when isCallActive is
	 * true (state 5).
	 */
	private void toggleMute() {
		if (callSession.isActive() == true) {
			boolean ifMute = callSession.isMuted();

			boolean ifCallActive = isCallActive();
			if (ifCallActive == true)
				return;

			PhoneAudioManager audioManager = PhoneAudioManager.getInstance();
			// The audio manager is told first, then the session flag and the icon are set to the
			// same value. Example: isMuted true leads to sendMute(false), setMuted(false) and the
			// icon deselected.
			if (ifMute == true) {
				audioManager.sendMute(false, callSession);
				callSession.setMuted(false);
				muteView.setSelected(false);
			} else {
				audioManager.sendMute(true, callSession);
				callSession.setMuted(true);
				muteView.setSelected(true);
			}

		}
	}

	protected void toggleSpeaker() {
		PhoneAudioManager audioManager = PhoneAudioManager.getInstance();
		// The icon is set to the flipped value of the state read before the switch; the audio
		// manager is not read again afterwards.
		boolean isOn = audioManager.isSpeakerphoneOn();
		if (isOn == true) {
			PhoneAudioManager.getInstance().setSpeakerOff();
		} else {
			PhoneAudioManager.getInstance().routeToSpeaker();
		}
		isOn = !isOn;
		speakerView.setSelected(isOn);
		speakerText.setSelected(isOn);
	}

	/**
	 * True only when the session state equals 5.
	 */
	protected boolean isCallActive() {
		int state = callSession.getState();
		return state == 5;
	}

	protected void sendHoldRequest() {
		// Only dispatches event 43 with this line's code. The hold icon and status text change
		// later, through setIsHold.
		CallEventSender.dispatch(43, callSession.getCode());
	}

	@Override
	public boolean handleDigit(boolean longPress, CharSequence digit,
			CharSequence pressed) {
		// A long press replaces the last digit instead of adding one. Example: with "12" and a
		// long press of "+", the 2 is removed and the result is "1+". An empty buffer just gets
		// the new digit.
		if (longPress == true) {
			int index = digitBuffer.length();
			index--;
			if (index >= 0) {
				digitBuffer.deleteCharAt(index);
			}
		}
		digitBuffer.append(digit);
		// Truncating at the start keeps the most recent digits visible when the text is too long
		// for the view.
		nameView.setEllipsize(TextUtils.TruncateAt.START);
		nameView.setText(digitBuffer);
		int length = digitBuffer.length();
		// keeps the shown digits from growing past the limit
		int limit = 15;
		// The trim runs after the text is shown, and each call adds one character, so the buffer
		// never goes over 15. Example: with 14 digits, one more key shows 15 digits, and then the
		// first digit is dropped, leaving 14 for the next key.
		if (length == limit) {
			digitBuffer.deleteCharAt(0);
		}
		return true;
	}

	@Override
	public void onColorChanged(int visibility) {
		// Runs only when the new visibility is VISIBLE. Before the keypad is first opened, numpad
		// is null and nothing happens.
		if (visibility == View.VISIBLE) {
			Numpad cvn = numpad;
			if (cvn != null) {
				Numpad number = numpad;
				number.onFinishInflate();
			}

		}
	}

	@Override
	public boolean isConference() {
		return false;
	}

	@Override
	public void refreshView() {
		Logger.log("CallView", "onResume");
		// Clears the transfer guard so the transfer button works again after the screen comes
		// back.
		transferLocked = false;
	}

	@Override
	public void finishView() {
	}

	public void setPlayDtmf(boolean play) {
		if (numpad != null) {
			numpad.setPlayDtmf(play);
		}
	}

	protected void setKeyPadEnable(boolean flag) {
		keypadLayout.setEnabled(flag);
		keypadView.setEnabled(flag);
		keypadText.setEnabled(flag);
	}

	/**
	 * Hides the middle panels and restores the codec panel if bandwidth is shown. The speaker
	 * button is always enabled. Hold, keypad and more follow the flag, and the keypad label is
	 * deselected.
	 */
	protected void setButtonGroupEnable(boolean flag) {
		middleLayout.setVisibility(View.GONE);
		boolean show = showBandwidth;
		if (show == true) {
			codecInfoLayout.setVisibility(View.VISIBLE);
		}
		speakerLayout.setEnabled(true);
		speakerView.setEnabled(true);
		speakerText.setEnabled(true);
		holdLayout.setEnabled(flag);
		holdView.setEnabled(flag);
		holdText.setEnabled(flag);
		keypadLayout.setEnabled(flag);
		keypadView.setEnabled(flag);
		keypadText.setEnabled(flag);
		keypadText.setSelected(false);
		moreLayout.setEnabled(flag);
		moreView.setEnabled(flag);
		moreText.setEnabled(flag);
	}

	protected void setBandwidthMonitoring(boolean isResumed) {
		boolean show = showBandwidth;
		// Registers for this line's readings only when the view is resumed and bandwidth is shown.
		// Every other case unregisters and resets both readings to "0 kbps". For example, with
		// showBandwidth false it always unregisters, even when resumed.
		if (isResumed == true && show == true) {
			BandwidthMonitor monitor = BandwidthMonitor.getInstance();
			com.garnelio.phone.manager.BandwidthListener listener = bandwidthListener;
			int lineId = callSession.getCode();
			monitor.addListener(listener, lineId);
			return;
		}
		BandwidthMonitor monitor = BandwidthMonitor.getInstance();
		com.garnelio.phone.manager.BandwidthListener listener = bandwidthListener;
		monitor.removeListener(listener);
		TextView view = uploadBandwidthView;
		view.setText("0 kbps");
		TextView downloadView = downloadBandwidthView;
		downloadView.setText("0 kbps");
		return;
	}

	protected void setCodec(String memo) {
		boolean show = showBandwidth;
		// With bandwidth shown, the memo goes straight into codecView, even when empty. Otherwise
		// only a non-empty memo is written, after the codec label, and an empty memo leaves the
		// old title in place.
		if (show == true) {
			TextView textView = codecView;
			textView.setText(memo);
		} else {
			boolean empty = TextUtils.isEmpty(memo);
			if (empty == false) {
				TextView titleView = codecTitleView;
				StringBuilder builder = new StringBuilder();
				String codecLabel = getContext().getString(R.string.codec);
				builder = builder.append(codecLabel).append(memo);
				titleView.setText(builder.toString());
			}
		}
	}

	@Override
	public void updateSpeakerView() {
		Logger.log("PhoneAudioManager", "updateSpeakerView");
		PhoneAudioManager audioManager = PhoneAudioManager.getInstance();
		boolean isConnected = audioManager.isBluetoothConnected();
		// The label and icon pair depend on whether Bluetooth audio is connected. The icon is
		// built in a SpeakerDrawableLoader task, not here.
		if (isConnected == true) {
			int defaultIconRes = R.drawable.audio_call_keypad_bluetooth_status_normal;
			int selectedIconRes = R.drawable.audio_call_keypad_bluetooth_status_selected;
			speakerText.setText(R.string.channel);
			ThreadPools.execute(new SpeakerDrawableLoader(this,
					defaultIconRes, selectedIconRes), true);
		} else {
			int defaultIconRes = R.drawable.audio_call_handsfree_normal;
			int selectedIconRes = R.drawable.audio_call_handsfree_selected;
			speakerText.setText(R.string.speaker);
			ThreadPools.execute(new SpeakerDrawableLoader(this,
					defaultIconRes, selectedIconRes), true);
		}

		audioManager = PhoneAudioManager.getInstance();
		boolean flag2 = audioManager.isBluetoothConnected();
		// Bluetooth is checked again. When connected, the channel list is refreshed. When not, a
		// list that is still showing is closed, the codec panel is restored and the speaker icon
		// follows the speakerphone state.
		if (flag2 == true) {
			SoundChannelAdapter soundChannelAdapter = this.soundChannelAdapter;
			soundChannelAdapter.notifyDataSetChanged();
		} else {
			int visibility = soundChannelList.getVisibility();
			if (visibility == View.VISIBLE) {
				soundChannelList.setVisibility(View.GONE);
				boolean show = showBandwidth;
				if (show == false) {
					codecInfoLayout.setVisibility(View.GONE);
				} else {
					codecInfoLayout.setVisibility(View.VISIBLE);
				}
			}

			audioManager = PhoneAudioManager.getInstance();
			boolean isOn = audioManager.isSpeakerphoneOn();
			speakerView.setSelected(isOn);
			speakerText.setSelected(isOn);
		}
	}

	protected void setIsHold(boolean hold) {
		// hold ^ true is !hold, so bandwidth monitoring is on only while the call is not on hold.
		setBandwidthMonitoring(hold ^ true);
		boolean hold2 = hold;
		if (hold2 == true) {
			// While on hold, the status line shows the holding string in brackets. Otherwise it is
			// hidden and cleared.
			callStatusView.setVisibility(View.VISIBLE);
			TextView statusView = callStatusView;
			String holdingText = "("
					+ context.getString(R.string.holding) + ")";
			statusView.setText(holdingText);
		} else {
			callStatusView.setVisibility(View.GONE);
			TextView statusView = callStatusView;
			statusView.setText("");
		}
		// The hold button's icon, label and selected state, and holdPhotoView, all follow the same
		// hold flag.
		holdView.setSelected(hold2);
		if (hold2 == true) {
			TextView textView = holdText;
			int int2 = R.string.cancel_hold;
			textView.setText(int2);
		} else {
			TextView textView = holdText;
			int int2 = R.string.hold;
			textView.setText(int2);
		}
		holdText.setSelected(hold2);
		if (hold2 == true) {
			holdPhotoView.setVisibility(View.VISIBLE);
			return;
		}
		holdPhotoView.setVisibility(View.GONE);
		return;
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		LinearLayout.LayoutParams layoutParams;
		switch (id) {
		case R.id.mute_layout:
			// The mute, speaker, home, conference and transfer buttons ignore a tap when
			// CommonUtils.isFastDoubleClick reports one too soon after the last.
			boolean isFastDoubleClick = CommonUtils.isFastDoubleClick();
			if (isFastDoubleClick == false) {
				Logger.log("CallView", "click mute");
				toggleMute();
			}
			break;
		case R.id.speaker_layout:
			isFastDoubleClick = CommonUtils.isFastDoubleClick();
			if (isFastDoubleClick == false) {
				boolean hasBTAudioConnected = PhoneAudioManager.getInstance().isBluetoothConnected();
				if (hasBTAudioConnected) {
					toggleSoundChannelList();
				} else {
					toggleSpeaker();
				}
			}
			break;
		case R.id.hold_layout:
			// Hold uses its own 1000 ms window and shows the operate_too_quick toast instead of
			// silently ignoring the tap.
			isFastDoubleClick = CommonUtils.isFastDoubleClickWithin(1000L);
			if (isFastDoubleClick == false) {
				sendHoldRequest();
			} else {
				int toast = R.string.operate_too_quick_toast;
				showToast(toast);
			}
			break;
		case R.id.endcall_btn:
			// Ignored if this view has already sent it or CallState.isEnding is set. Otherwise
			// event 2 is dispatched for this line.
			if (!endCallClicked && !CallState.isEnding) {
				endCallClicked = true;
				CallEventSender.dispatch(2, callSession.getCode());
			}
			break;
		case R.id.keypad_layout:
			// The numpad is created on the first keypad tap and then reused. Its inCall flag is
			// true only when the session state is 4. -2 is LayoutParams.WRAP_CONTENT and gravity 1
			// is Gravity.CENTER_HORIZONTAL.
			if (numpad == null) {
				int callState = callSession.getState();
				boolean inCall = 4 == callState;
				numpad = new Numpad(getContext(), inCall);
				layoutParams = new LinearLayout.LayoutParams(-2, -2);
				layoutParams.gravity = 1;
				numpad.setLayoutParams(layoutParams);
				keypadContainer.addView(numpad);
				numpad.setOnkeyCodeInputListener(this);
			}
			int visibility = keypadContainer.getVisibility();
			// Closing the keypad throws away the typed digits, puts the display name back and
			// restores the codec panel.
			if (visibility == View.VISIBLE) {
				keypadContainer.setVisibility(View.GONE);

				digitBuffer.setLength(0);
				nameView.setEllipsize(TextUtils.TruncateAt.END);
				String displayName = callSession.getDisplayName();
				nameView.setText(displayName);

				keypadView.setSelected(false);
				keypadText.setSelected(false);
				boolean show = showBandwidth;
				if (show == false) {
					codecInfoLayout.setVisibility(View.GONE);
				} else {
					codecInfoLayout.setVisibility(View.VISIBLE);
				}
			} else {
				// Opening the keypad hides the operator bar, the channel list and the codec panel.
				// With Bluetooth connected, the speaker button also loses its selected state,
				// because its channel list has just closed.
				middleLayout.setVisibility(View.VISIBLE);
				operatorBar.setVisibility(View.GONE);
				soundChannelList.setVisibility(View.GONE);
				codecInfoLayout.setVisibility(View.GONE);
				keypadContainer.setVisibility(View.VISIBLE);
				boolean hasBTAudioConnected = PhoneAudioManager.getInstance()
						.isBluetoothConnected();
				if (hasBTAudioConnected == true) {
					speakerView.setSelected(false);
					speakerText.setSelected(false);
				}

				keypadView.setSelected(true);
				keypadText.setSelected(true);
				moreView.setSelected(false);
				moreText.setSelected(false);
			}
			break;
		case R.id.more_layout:
			visibility = operatorBar.getVisibility();
			// Works like the keypad toggle, but for the operator bar. Opening it also closes the
			// keypad and clears its digits.
			if (visibility == View.VISIBLE) {
				operatorBar.setVisibility(View.GONE);
				moreView.setSelected(false);
				moreText.setSelected(false);
				boolean show = showBandwidth;
				if (show == false) {
					codecInfoLayout.setVisibility(View.GONE);
				} else {
					codecInfoLayout.setVisibility(View.VISIBLE);
				}
			} else {
				middleLayout.setVisibility(View.VISIBLE);
				keypadContainer.setVisibility(View.GONE);
				digitBuffer.setLength(0);
				nameView.setEllipsize(TextUtils.TruncateAt.END);
				String displayName = callSession.getDisplayName();
				nameView.setText(displayName);
				soundChannelList.setVisibility(View.GONE);
				codecInfoLayout.setVisibility(View.GONE);
				operatorBar.setVisibility(View.VISIBLE);

				boolean hasBTAudioConnected = PhoneAudioManager.getInstance()
						.isBluetoothConnected();
				if (hasBTAudioConnected == true) {
					speakerView.setSelected(false);
					speakerText.setSelected(false);
				}

				keypadView.setSelected(false);
				keypadText.setSelected(false);
				moreView.setSelected(true);
				moreText.setSelected(true);
			}
			break;
		case R.id.home_layout:
			isFastDoubleClick = CommonUtils.isFastDoubleClick();
			if (isFastDoubleClick == false) {
				// Starts HomeActivity with the "dial" extra and finishes the host. The cast needs
				// the view's context to be an Activity.
				Intent intent = new Intent(context, HomeActivity.class);
				intent.putExtra("dial", true);
				context.startActivity(intent);
				Activity activity = (Activity) context;
				activity.finish();
			}

			break;
		case R.id.conf_layout:
			isFastDoubleClick = CommonUtils.isFastDoubleClick();
			if (isFastDoubleClick == false) {
				boolean isFull = ConferenceManager.getInstance().isFull();
				// When the conference is full, the seat whose member equals this call is freed and
				// its key becomes this call's slot. If no such seat exists, the conf_full toast is
				// shown and nothing else happens.
				if (isFull) {
					// reuse the seat this call already holds, if any
					boolean boo = false;
					ConferenceManager conferenceManager = ConferenceManager
							.getInstance();
					Map<Integer, MemberItem> seats = conferenceManager
							.getSeats();
					for (Map.Entry<Integer, MemberItem> entry : seats
							.entrySet()) {
						MemberItem seat = entry.getValue();
						ConferenceMember seatMember = seat.member;
						ConferenceMember conferenceMember = new ConferenceMember(
								callSession);
						if (conferenceMember.equals(seatMember)) {
							Integer seatKey = entry.getKey();
							conferenceManager = ConferenceManager.getInstance();
							int key = seatKey.intValue();
							conferenceManager.removeSeat(key);
							int keys = seatKey.intValue();
							callSession.setSlot(keys);
							boo = true;
							break;
						}
					}
					if (boo == false) {
						int str = R.string.conf_full;
						showToast(str);
						return;
					}
				}
				// Looks at each line index from 0 to lineCount - 1. An active, missed line in
				// state 8 whose member equals this call gives its slot to this call. It is then
				// removed from the conference, marked not missed and sent event 2.
				for (int data = 0; data < LineStatusManager.lineCount; data++) {
					CallInfo info = LineStatusManager.getInstance().getLine(
							data);
					if (info != null && info.isActive() && info.isMissed()) {
						ConferenceMember member = new ConferenceMember(info);
						ConferenceMember target = new ConferenceMember(
								callSession);
						if (member.equals(target)
								&& info.state == 8) {
							int slot = info.getSlot();
							callSession.setSlot(slot);

							ConferenceManager.getInstance().removeMember(info);
							info.setMissed(false);
							CallEventSender.dispatch(2, info.getCode());
						}
					}
				}
				Context dialContext = this.context;
				// Runs whenever the full-conference check above did not return, including when the
				// conference is not full.
				DialUtils.addLineToConference(dialContext, callSession);
			}
			break;
		case R.id.transfer_layout:
			isFastDoubleClick = CommonUtils.isFastDoubleClick();
			boolean conf;
			if (isFastDoubleClick == false) {
				// Transfer starts only when it is not already locked and the conference setting is
				// off. The result comes back to the host activity with request code 1009.
				// Otherwise the lock state is just logged.
				if (!transferLocked
						&& !PhoneSettings.getInstance().getConferenceEnabled()) {
					Logger.log("CallView", "start transfer activity");
					transferLocked = true;
					Intent intent = new Intent(context, TransferActivity.class);
					intent.putExtra("istransfer", true);
					int lineId = callSession.getCode();
					intent.putExtra("transferline", lineId);
					Activity activity = (Activity) context;
					int requestCode = 1009;
					activity.startActivityForResult(intent, requestCode);
				} else {
					conf = transferLocked;
					Logger.log("CallView", "transferLock:" + conf);
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		Logger.log("CallView", "onAttachedToWindow");
		// Resets the CommonUtils last-click time, registers for BlfManager callbacks and refreshes
		// the caller details. onDetachedFromWindow resets the click time again and unregisters, so
		// the two calls are paired.
		CommonUtils.resetLastClickTime();
		BlfManager.addListener(this);
		setPhoneListener(callSession);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		CommonUtils.resetLastClickTime();
		BlfManager.removeListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Row positions map to routes: 0 is Bluetooth, 1 is receiver and 2 is speaker. Any other
		// position only refreshes the list.
		switch (position) {
		case 2:
			PhoneAudioManager.getInstance().routeToSpeaker();
			break;
		case 1:
			PhoneAudioManager.getInstance().routeToReceiver();
			break;
		case 0:
			PhoneAudioManager.getInstance().routeAudioToBluetooth();
		default:
			break;
		}

		// Redraws the rows after the route request.
		soundChannelAdapter.notifyDataSetChanged();
	}

	protected void toggleSoundChannelList() {
		int visibility = soundChannelList.getVisibility();
		// Closing the list deselects the speaker button and restores the codec panel. Opening it
		// selects the speaker button, closes the keypad and operator bar, clears typed digits and
		// hides the middle layout and codec panel.
		if (visibility == View.VISIBLE) {
			soundChannelList.setVisibility(View.GONE);
			speakerView.setSelected(false);
			speakerText.setSelected(false);
			boolean show = showBandwidth;
			if (show == false) {
				codecInfoLayout.setVisibility(View.GONE);
			} else {
				codecInfoLayout.setVisibility(View.VISIBLE);
			}
		} else {
			soundChannelList.setVisibility(View.VISIBLE);
			speakerView.setSelected(true);
			speakerText.setSelected(true);
			keypadContainer.setVisibility(View.GONE);
			operatorBar.setVisibility(View.GONE);
			middleLayout.setVisibility(View.GONE);

			digitBuffer.setLength(0);
			nameView.setEllipsize(TextUtils.TruncateAt.END);
			String displayName = callSession.getDisplayName();
			nameView.setText(displayName);
			keypadView.setSelected(false);
			keypadText.setSelected(false);
			moreView.setSelected(false);
			moreText.setSelected(false);
			codecInfoLayout.setVisibility(View.GONE);
		}
	}

	public void setVideoTextOn(boolean open) {

	}

}
