/*
 * Owns the app's call audio state: audio mode, speaker and Bluetooth SCO routing, the ringtone
 * with vibration, and short tones from two ToneGenerators. getInstance(Context) creates the shared
 * instance and runs init, which fetches system services, turns the speakerphone off, requests the
 * headset profile proxy and starts listening to telephony call state. setModeInCommunication and
 * setModeInNormal bracket a call, and both reroute audio. Speaker changes end in updateAudioState,
 * which reports the current channel to the native side through CallEventSender.
 * BluetoothHeadsetListener and PhoneStateCallListener write the package-visible fields directly.
 */
package com.garnelio.phone.audio;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.media.AudioManager;
import android.media.AudioManager.OnAudioFocusChangeListener;
import android.media.MediaPlayer;
import android.media.ToneGenerator;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;

import java.util.List;

import com.garnelio.account.AccountManager;
import com.garnelio.common.Logger;
import com.garnelio.common.PrefsHelper;
import com.garnelio.connect.PhoneJNI;
import com.garnelio.contacts.ContactIntents;
import com.garnelio.contacts.dialpad.ContactsHelper;
import com.garnelio.phone.base.CallInfo;
import com.garnelio.phone.base.LineStatusManager;

public class PhoneAudioManager {

    private static PhoneAudioManager instance = null;

	/**
	 * Set by the headset listener and the SCO callbacks; isBluetoothScoOn() reads AudioManager
	 * instead of this field.
	 */
	boolean bluetoothScoOn;
	private BluetoothAdapter bluetoothAdapter;

	private BluetoothProfile.ServiceListener profileListener;
	BluetoothHeadset bluetoothHeadset;
	/**
	 * True after routeAudioToBluetooth has started SCO, so setSpeakerOn knows it must stop SCO
	 * before switching speaker state.
	 */
	private boolean bluetoothScoRequested;
	private Context context;
	private MediaPlayer ringtonePlayer;
	private boolean ringtonePlaying;

	private Vibrator vibrator;
	
	private final String logTag = "PhoneAudioManager";
	
	/**
	 * Id of the tone last started on either generator, or -1 when none is playing; the stop
	 * helpers compare against it.
	 */
	private int lastTone = -1;	
	private ToneGenerator voiceToneGenerator; //用于保留或终端接通提示用的播放音
    private ToneGenerator dtmfToneGenerator;//用于dtmf按键过程中的键音
	private WifiManager.WifiLock wifiLock;
	
	AudioManager audioManager = null;
	/**
	 * Line picked when a cellular call goes off-hook; PhoneStateCallListener hands it to
	 * LineStatusBinder when that call ends.
	 */
	CallInfo savedCall;
	/**
	 * Ringer mode in force before a cellular call silenced it, or -1 when nothing is saved.
	 */
	int savedRingerMode = -1;
	boolean inCall;
	public boolean muted;

	private void registerPhoneStateListener(){
		TelephonyManager phoneManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		PhoneStateCallListener callListener = new PhoneStateCallListener(this);
		phoneManager.listen(callListener, PhoneStateListener.LISTEN_CALL_STATE);
		// Seeds inCall from the call state at registration time.
		inCall = !(phoneManager.getCallState() == TelephonyManager.CALL_STATE_IDLE);
	}

	private void acquireWifiLock() {
		Logger.log("Taking wifi lock");
		if (wifiLock == null) {
			WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			wifiLock = wm.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "wifilock");
			// Without reference counting, one release undoes any number of acquires, so repeated
			// acquire calls do not pile up.
			wifiLock.setReferenceCounted(false);
		}
		wifiLock.acquire();
	}

	private void releaseWifiLock() {
		Logger.log("Releasing wifi lock");
		if (wifiLock != null) {
			wifiLock.release();
			wifiLock = null;
		}
	}

	
	/**
	 * Creates the instance without calling init, so audioManager and context stay null until
	 * getInstance(Context) has run once; most methods need them.
	 */
	public static PhoneAudioManager getInstance(){
		if (instance == null){
            instance = new PhoneAudioManager();
		}
		return instance;
	}
	
	public static PhoneAudioManager getInstance(Context context){
		if (instance == null){
            instance = new PhoneAudioManager();
			instance.init(context.getApplicationContext());
		}
		return instance;
	}

	private PhoneAudioManager(){
		voiceToneGenerator = new ToneGenerator(AudioManager.STREAM_VOICE_CALL, 80);
		dtmfToneGenerator = new ToneGenerator(AudioManager.STREAM_DTMF, 60);
	}
	private void playTone(int toneId, boolean isDTMF){
		// A tone already recorded in lastTone is not restarted. Calling playHoldTone twice starts
		// tone 22 once, and it can start again only after stopTone resets lastTone to -1.
		if(toneId != -1 && lastTone != toneId){	
			stopTone();
			lastTone = toneId;
			if(isDTMF){
				dtmfToneGenerator.startTone(toneId);	
			}else{
				voiceToneGenerator.startTone(toneId);
			}
		    Logger.log(logTag, "---------playTone--------ID = " + toneId);			
		}else{
			Logger.log(logTag, "---------playTone--------ID = " + toneId + " already play");
		}
	}

	private void setSpeakerOn(boolean on){
		muted = false;
		// Any SCO session started by routeAudioToBluetooth is torn down first, so the speaker or
		// receiver choice is what gets used; muted is reset along with it.
		if(audioManager != null && bluetoothScoRequested){
			audioManager.stopBluetoothSco();
			audioManager.setBluetoothScoOn(false);
			bluetoothScoRequested = false;
		}
		Logger.log(logTag, "Set Speak on　" + on);
		audioManager.setSpeakerphoneOn(on);
		updateAudioState();
	}
	
	private void playSystemTone(int toneId){
		playTone(toneId, false);
	}
	/*-----------------------基本接口---------------------------------*/
	public void setModeInCommunication(){
	    Logger.log(logTag, "setModeInCommunication MODE_"+audioManager.getMode());
		// Acts only when the mode is not already in-communication or in-call, so repeated calls do
		// not repeat the switch.
		if(!isInCommunicationMode()){
			acquireWifiLock();
			stopTone();
			if(isSpeakerphoneOn()){
				setSpeakerOff();
			}
	        Logger.log(logTag, "Switch to MODE_IN_COMMUNICATION");
			stopRingtone();
			audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);

			// setStreamSolo mutes every other stream until setModeInNormal releases the same
			// stream.
			audioManager.setStreamSolo(getSoloStream(), true);
			Logger.log(logTag, "---------- setMode = MODE_IN_COMMUNICATION done -----------");
			CallEventSender.dispatch(CallEventSender.AVS_MODE, "in_call");

			// Bluetooth routing is tried last, after the mode and solo stream are in place.
			routeToBluetoothIfConnected();
		}
	}


	public void setModeInNormal(){
		Logger.log(logTag, "setModeInNormal MODE_"+audioManager.getMode());
		// Lock release, tone and ringtone cleanup and the no_call notice run only on an actual
		// mode change; the solo release, speaker-off and SCO teardown below run on every call.
		if(audioManager.getMode() != AudioManager.MODE_NORMAL){
			releaseWifiLock();
			stopMuteTone();
			stopSpeakOnTone();
			stopRingtone();
			Logger.log(logTag, "Switch to MODE_NORMAL");
			audioManager.setMode(AudioManager.MODE_NORMAL);
			CallEventSender.dispatch(CallEventSender.AVS_MODE, "no_call");
		}
		
		audioManager.setStreamSolo(getSoloStream(), false);
		if(isSpeakerphoneOn()){
			setSpeakerOff();
		}
		onBluetoothScoDisconnected();
	}


	public int getSoloStream(){
		// One brand and device pair uses the music stream; every other device uses the voice call
		// stream.
		if(Build.BRAND.equalsIgnoreCase("archos")) {
			if(Build.DEVICE.equalsIgnoreCase("g7a")) {
                Logger.log(logTag, "------------------------");
				return AudioManager.STREAM_MUSIC;
			}
		} else {
			return AudioManager.STREAM_VOICE_CALL;
		}
		return AudioManager.STREAM_VOICE_CALL;		
	}

	
	public boolean isDtmfToneEnabled(){
		// Reads the system dial-pad tone setting; any value other than 1, including a missing
		// setting, counts as off.
		return Settings.System.getInt(context.getContentResolver(), Settings.System.DTMF_TONE_WHEN_DIALING, 0) == 1;
	}

	
	public boolean isInCall(){
		Logger.log("callState:" + inCall);
		return inCall;
	}	

	
	public void playDtmf(int type){
		// Maps the digit, star and pound key codes to DTMF tones on the DTMF generator; other key
		// codes play nothing.
		if(isDtmfToneEnabled()){
			switch(type){
				case KeyEvent.KEYCODE_1:
					playTone(ToneGenerator.TONE_DTMF_1, true);
					break;
				case KeyEvent.KEYCODE_2:
					playTone(ToneGenerator.TONE_DTMF_2, true);
					break;
				case KeyEvent.KEYCODE_3:
					playTone(ToneGenerator.TONE_DTMF_3, true);
					break;
				case KeyEvent.KEYCODE_4:
					playTone(ToneGenerator.TONE_DTMF_4, true);
					break;
				case KeyEvent.KEYCODE_5:
					playTone(ToneGenerator.TONE_DTMF_5, true);
					break;
				case KeyEvent.KEYCODE_6:
					playTone(ToneGenerator.TONE_DTMF_6, true);
					break;
				case KeyEvent.KEYCODE_7:
					playTone(ToneGenerator.TONE_DTMF_7, true);
					break;
				case KeyEvent.KEYCODE_8:
					playTone(ToneGenerator.TONE_DTMF_8, true);
					break;
				case KeyEvent.KEYCODE_9:
					playTone(ToneGenerator.TONE_DTMF_9, true);
					break;
				case KeyEvent.KEYCODE_POUND:
					playTone(ToneGenerator.TONE_DTMF_P, true);
					break;
				case KeyEvent.KEYCODE_STAR:
					playTone(ToneGenerator.TONE_DTMF_S, true);
					break;
				case KeyEvent.KEYCODE_0:
					playTone(ToneGenerator.TONE_DTMF_0, true);
					break;
			}
		}
	}

	
	public void requestAudioFocus(OnAudioFocusChangeListener focusListener){
		audioManager.requestAudioFocus(focusListener,  AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
	}
	public void playRingtone(CallInfo callInfo){
		//先清掉一遍
		stopRingtone();	
		// The stopRingtone call just above clears any earlier player and vibration, so a new
		// ringtone is chosen from scratch.
		try{
			if(ringtonePlayer == null){
				if(audioManager.getRingerMode() != AudioManager.RINGER_MODE_SILENT){
					Uri ringtoneUri = null;
					// A null subject looks up the caller's contact ringtone by number, a non-empty
					// subject is parsed as a URI, and an empty subject yields none. A missing or
					// unavailable URI falls back to the account ringtone for the call mode.
					if(callInfo.getSubject()== null){
						// if contact has ringtone, we don't need to check account
						ringtoneUri = ContactsHelper.getRingtoneUri(context, callInfo.getNumber());	
					} else if(!TextUtils.isEmpty(callInfo.getSubject())){
						ringtoneUri = Uri.parse(callInfo.getSubject());
					}
					if(null == ringtoneUri || !ContactIntents.isRingtoneAvailable(context,ringtoneUri))
						ringtoneUri = AccountManager.getInstance().getRingtoneUri(context, callInfo.getMode());	
					
					// Vibration starts whether or not a ringtone URI is found, but only when the
					// preference or vibrate ringer mode asks for it.
					if((PrefsHelper.getRingVibrator(context) || audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) && vibrator != null){
						// The pattern is a 0 ms delay, 1000 ms on and 1000 ms off; repeat index 1
						// loops the on/off pair until stopRingtone cancels it.
						long[] patter = {0,1000,1000};
						vibrator.vibrate(patter, 1);//repeat from index : 1
					}
					if(ringtoneUri != null){
						// Transient focus is requested for the voice call stream, with no
						// listener, before the looping player starts on the ring stream.
						requestAudioFocus(null);	
						ringtonePlayer = new MediaPlayer();
						ringtonePlayer.setAudioStreamType(AudioManager.STREAM_RING);
						ringtonePlayer.setDataSource(context, ringtoneUri);
						ringtonePlayer.prepare();
						ringtonePlayer.setLooping(true);
						ringtonePlayer.start();
						Logger.log(logTag, "start playRingtone");
						ringtonePlaying = true;
					}
					else
						Logger.log(logTag, "ringtoneUri null");
				}else{
					Logger.log(logTag, "RINGER_MODE_SILENT");
				}
			}else{
				Logger.log(logTag, "MediaPlayer already play");
			}
		}catch(Exception e){
			e.printStackTrace();
			Logger.log(logTag, "playRingtone failed: " + e);
			// A failure while preparing or starting leaves no player behind, so the next
			// playRingtone can start fresh.
			if(ringtonePlayer != null){
				ringtonePlayer.release();
				ringtonePlayer = null;
			}
			ringtonePlaying = false;
		}
	}

	
	public void sendMute(boolean mute, CallInfo line){
		if(line != null){
			// Sends the MUTE key for the line's code; a null line sends nothing.
			PhoneJNI.instance().handleGuiEvent("key", "MUTE", line.code);
		}
	}

	public void updateAudioState(){
		// Reports channel 2 for Bluetooth SCO, 1 for speaker and 0 otherwise; SCO wins when both
		// report on.
		if(PhoneAudioManager.getInstance().isBluetoothScoOn()){
			CallEventSender.dispatch(CallEventSender.SOUND_CHANNEL_CHANGED, 2);
		}else if(PhoneAudioManager.getInstance().isSpeakerphoneOn()){
			CallEventSender.dispatch(CallEventSender.SOUND_CHANNEL_CHANGED, 1);
		}else if(!PhoneAudioManager.getInstance().isBluetoothScoOn() && !PhoneAudioManager.getInstance().isSpeakerphoneOn()){
			CallEventSender.dispatch(CallEventSender.SOUND_CHANNEL_CHANGED, 0);			
		}
	}

	public void init(Context context){
		this.context = context;
		audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
		// Speakerphone is forced off at startup, so routing begins on the receiver.
		if(audioManager.isSpeakerphoneOn())
			audioManager.setSpeakerphoneOn(false);
		initBluetoothProfile();
		registerPhoneStateListener();
	}

	public void abandonAudioFocus(OnAudioFocusChangeListener focusListener){
		audioManager.abandonAudioFocus(focusListener);
	}

	
	public boolean isRingtonePlaying(){
		return ringtonePlaying;
	}

	
	public void stopRingtone(){
		Logger.log(logTag, "stopRingtone");
		if(ringtonePlayer != null){
			ringtonePlayer.stop();
			ringtonePlayer.release();
			ringtonePlayer = null;
		}
		if(vibrator != null){
			vibrator.cancel();
		}
		ringtonePlaying = false;
	}

	
	public boolean isSpeakerphoneOn(){
		return audioManager.isSpeakerphoneOn();
	}

	
	public boolean isBluetoothScoOn(){
		return audioManager.isBluetoothScoOn();
	}

	
	public boolean isWiredHeadsetOn(){
		return audioManager.isWiredHeadsetOn();
	}

	
	public void routeToSpeaker(){
		setSpeakerOn(true);
	}

	public void setSpeakerOff() {
		Logger.log(logTag, "Set Speak OFF");
		audioManager.setSpeakerphoneOn(false);
		updateAudioState();
	}

	
	public void routeToReceiver(){
		setSpeakerOn(false);
	}
	
	public void refreshBluetoothRoute(){
		if(LineStatusManager.getInstance().hasAnyActiveLine() && isBluetoothConnected()){
			routeAudioToBluetooth();
		}
	}
	
	public boolean isBluetoothConnected(){
		boolean isConnect = false;
        // Any exception, such as a device with no Bluetooth adapter, leaves the result false.
        try {
            BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if(mBluetoothAdapter.getProfileConnectionState(BluetoothHeadset.HEADSET) == BluetoothHeadset.STATE_CONNECTED)
            	isConnect = true;
            else
            	isConnect = false;
        }catch(Exception e){
        	
        }
        Logger.log(logTag,"isBluetoothConnected:" + isConnect);
		return isConnect;
	}
	
	public void routeToBluetoothIfConnected(){
		if(isBluetoothConnected()){
			routeAudioToBluetooth();
		}
	}
	
	public void onBluetoothScoConnected(){
        Logger.log("Bluetooth sco connected!");
		bluetoothScoOn = true;
	}

	public void onBluetoothScoDisconnected(){
        Logger.log("Bluetooth sco disconnected!");

		bluetoothScoOn = false;
		audioManager.stopBluetoothSco();
		audioManager.setBluetoothScoOn(false);
	}

	public void initBluetoothProfile(){
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		// The proxy arrives later through BluetoothHeadsetListener; with Bluetooth absent or off,
		// SCO is torn down and audio goes to the receiver at once.
		if(bluetoothAdapter != null && bluetoothAdapter.isEnabled()){
			profileListener = new BluetoothHeadsetListener(this);
			bluetoothAdapter.getProfileProxy(context, profileListener, BluetoothProfile.HEADSET);
		}
		else{
			bluetoothScoOn = false;
			onBluetoothScoDisconnected();
			routeToReceiver();
		}
	}
	
	public boolean routeAudioToBluetooth(){
		Logger.log("routeAudioToBluetooth");
		boolean bluetoothAvailble = false;
		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		// SCO is requested first, then the proxy's connected devices are checked, and muted ends
		// true if any of them reports STATE_CONNECTED. If none does, or the proxy is not set yet,
		// SCO is stopped again and false is returned.
		if(mBluetoothAdapter.isEnabled() && audioManager.isBluetoothScoAvailableOffCall()){
            Logger.log("routeAudioToBluetooth ---");
			audioManager.setBluetoothScoOn(true);
			audioManager.startBluetoothSco();
			bluetoothScoRequested = true;
			muted = false;
			if(bluetoothHeadset != null){
				List<BluetoothDevice> devices = bluetoothHeadset.getConnectedDevices();
				for(BluetoothDevice dev : devices){
					muted |= (bluetoothHeadset.getConnectionState(dev) == BluetoothHeadset.STATE_CONNECTED);
				}
			}
			if(! muted){
				Logger.log("No bluetooth device available");
				onBluetoothScoDisconnected();
			}else{
				bluetoothAvailble = true;
			}
		}
		return bluetoothAvailble;
	}
	
	public void playHoldTone(){
		playSystemTone(22);	
	}
	
	public void stopHoldTone(){
		if(lastTone == 22){
			stopTone();
		}
	}
	
	public void playSpeakOnTone(){
		if(lastTone != 35){
			Logger.log(logTag, "speakon:" + audioManager.isSpeakerphoneOn());
			playSystemTone(35);
		}
	}	

	public void stopSpeakOnTone(){
		if(lastTone == 35){
			stopTone();
		}
	}
	public void playMuteTone(){
		playSystemTone(17);
	}

	public void stopMuteTone() {
		if(lastTone == 17){
			stopTone();
		}
	}
	
	/**
	 * Stops only when the last tone id is in 0..11, so the hold, speak-on and mute tones keep
	 * running.
	 */
	public void stopDtmfTone(){
		if(lastTone >= 0 && lastTone <= 11){
			stopTone();
		}
	}
	
	/**
	 * Both generators are stopped because lastTone does not record which one started the tone.
	 */
	public void stopTone(){
		if(lastTone != -1){
		    Logger.log(logTag, "---------stopTone-------ID = " + lastTone);
			voiceToneGenerator.stopTone();
			dtmfToneGenerator.stopTone();
			lastTone = -1;		
		}
	}
	
	public boolean isInCommunicationMode(){
		return audioManager.getMode() == AudioManager.MODE_IN_COMMUNICATION || audioManager.getMode() == AudioManager.MODE_IN_CALL;
	}

}
