/*
 * Translates numeric call-control ids from the UI into named signals for the native phone layer
 * through PhoneJNI.handleGuiEvent. dispatch maps each id to a signal name and decides which
 * arguments go along: many ids forward the caller's args untouched, key-style actions send a fixed
 * key name, and some send nothing. DTMF events pass through a small static state machine that
 * remembers the last digit and whether it is still pressed, so the native side sees a release
 * before a new digit. Ids with no case are ignored, and dispatch always returns null.
 */
package com.garnelio.phone.audio;

import android.util.Log;

import com.garnelio.connect.PhoneJNI;

/**
 * Usage: CallEventSender.dispatch(EVENT_ID, args);
 * eg. CallEventSender.dispatch(HOLD);
 * eg2. CallEventSender.dispatch(DIAL_FULL, number);
 */

public class CallEventSender {
  
    /**
     * Ids are grouped by tens per feature area and only need to be distinct, since a duplicate
     * value would fail to compile as a switch case in dispatch.
     */
    public static final int LINE = 1;            // args [] 
    public static final int ENDCALL = 2;     // args --
    public static final int END = 3;
    public static final int MUTE = 4;
    public static final int ENDCONF = 5;
    
    public static final int DIAL_FULL = 11;      // args number
    public static final int PAGE = 12;
    public static final int IPCALL_FULL = 13;
    public static final int REJECT_RINGING = 21;
    public static final int TRANSFERLINE2 = 31;
    public static final int TRANSFERLINE = 32;
    
    public static final int HOLD = 41;
    public static final int DTMF = 42; 
    public static final int CHANGE_HOLD = 43;
    
    public static final int CONF_ADD_USER = 51;
    public static final int CONF_ADD_LINE = 52;

    public static final int utsp_update_counts = 61;

    // custom answer
    public static final int ANSWER_AUDIO = 71; 
    public static final int ANSWER_VIDEO = 72; 
    public static final int ANSWER_CP = 73; // answer with ipc control  
    public static final int SCA_ACTION = 74; //broadsoft scaction   
    
    public static final int CONF_URI_TRNF = 80;

    public static final int RECORD_START = 81;
    public static final int RECORD_STOP = 82;

    // broadsoft call center
    public static final int bs_call_center_dispcode = 90;
    public static final int bs_call_center_emergescl = 91;
    public static final int bs_call_center_customertrace = 92;
    public static final int bs_call_center_hoteling_guest = 93;
    public static final int bs_call_center_agent_status = 94;
    
    public static final int IPC_CONTROL_ACTION = 100;
    
    public static final int VIDEO_ON = 110;
    public static final int VIDEO_OFF = 111;
    public static final int VIDEO_INVITE_RES = 112;
    
    public static final int mic_block = 113;
    /**
     * These transfer ids fall in the 30s next to TRANSFERLINE2 and TRANSFERLINE even though they
     * are declared here.
     */
    public static final int auto_attended_trnf = 33;
    public static final int trnf_split = 34;

    public static final int AVSAPI = 120;
    public static final int AVS_MODE = 121;
    public static final int SOUND_CHANNEL_CHANGED = 122;

    /**
     * Digit of the last DTMF event sent; the empty string means no digit has been sent yet.
     */
    private static String lastDtmfDigit = "";
    /**
     * Pressed flag that went with lastDtmfDigit; true means that digit has not been released yet.
     */
    private static Boolean lastDtmfFlag = false;
    /**
     * For most ids the args array is forwarded as it is, so its element types must match what the
     * native handler expects for that signal.
     */
    public static Object dispatch(int signalId, Object... args) {
        switch (signalId) {
            case LINE:
                sendSignal("line", args);
                break;
            
            case ENDCALL:
                sendSignal("endcall", args);
                break;
            // Key-style actions ignore args and send the fixed key name as the only argument.
            case END:
                sendSignal("key", "END");
                break;
            case MUTE:
                sendSignal("key", "MUTE");
                break;
    
            // An explicit empty array is sent, so any args from the caller are dropped.
            case ENDCONF:
                sendSignal("endconf", new Object[0]);
                break;
                
            case DIAL_FULL:
                sendSignal("dial_full", args);
                break;
            case PAGE:
                sendSignal("page", args);
                break;
            case IPCALL_FULL:
                sendSignal("ipcall_full", args);
                break;
    
            case REJECT_RINGING:
                sendSignal("reject_ringing", args);
                break;
            case TRANSFERLINE2:
                sendSignal("transferline2", args);
                break;
            case TRANSFERLINE:
                sendSignal("transferline", args);
                break;
            
            case auto_attended_trnf:
                sendSignal("auto_attended_trnf", args);
                break;
                
            case trnf_split:
                sendSignal("trnf_split", new Object[0]);
                break;
                
            case HOLD:
                sendSignal("key", "HOLD");
                break;
            // Expects args[0] as a String digit and args[1] as a Boolean press flag; fewer args or
            // other types throw. Example: pressing "5" sends (5,true); pressing "7" while 5 is
            // still down first sends (5,false), then (7,true); a later release of "5" differs from
            // "7" and has flag false, so it is dropped and the state stays on 7.
            case DTMF:
                //release the previous digit before a different one is pressed
                if(!lastDtmfDigit.equals("") && !((String)args[0]).equals(lastDtmfDigit)){
                    if((Boolean)args[1]){
                        if(lastDtmfFlag)
                            sendSignal("dtmf", lastDtmfDigit, false);
                    }
                    else{
                        // A release of a digit other than the last one is discarded before the
                        // state is updated, so lastDtmfDigit keeps the newer digit.
                        break;
                    }
                }
                // State is recorded before sending, for both presses and releases, including a
                // release of the same digit.
                lastDtmfDigit = (String)args[0];
                lastDtmfFlag = (Boolean)args[1];
                sendSignal("dtmf", args);
                break;
            case CHANGE_HOLD:
                sendSignal("change_hold", args);
                break;
                
            case CONF_ADD_USER:
                sendSignal("conf_add_user", args);
                break;
            case CONF_ADD_LINE:
                sendSignal("conf_add_line", args);
                break;
    
            // send cf update
            case utsp_update_counts:
                sendSignal("cfupdated");
                break;
                
            case ANSWER_AUDIO:
                sendSignal("key", "ACPT_AUDIO");
                break;
            case ANSWER_VIDEO:
                sendSignal("key", "ACPT");
                break;
            case ANSWER_CP:
                // args[0] must be an Integer line id; the auto-speaker setting is applied before
                // the answer signal is sent.
                LineStatusBinder.getInstance().setAutoSpeaker((Integer)args[0],true);
                sendSignal("acpt", args);
                break;
            case SCA_ACTION:
                sendSignal("sca_action", args);
                break;
                
            case CONF_URI_TRNF:
                sendSignal("conf_uri_trnf");
                break;
    
            case RECORD_START:
                sendSignal("record_start");
                break;
    
            case RECORD_STOP:
                sendSignal("record_stop");
                break;
                
            case bs_call_center_agent_status:
                sendSignal("bs_call_center_agent_status", args);
                break;
                
            case bs_call_center_dispcode:
                sendSignal("bs_call_center_dispcode", args);
                break;
                
            case bs_call_center_emergescl:
                sendSignal("bs_call_center_emergescl", args);
                break;
                
            case bs_call_center_customertrace:
                sendSignal("bs_call_center_customertrace", args);
                break;
                
            case bs_call_center_hoteling_guest:
                sendSignal("bs_call_center_hoteling_guest", args);
                break;
                
            case IPC_CONTROL_ACTION:
                sendSignal("ipc_control_action", args);
                break;
                
            case VIDEO_ON:
                sendSignal("video_on", args);
                break;
            case VIDEO_OFF:
                sendSignal("video_off", args);
                break;
            case VIDEO_INVITE_RES:
                sendSignal("video_invite_res", args);
                break;
            case mic_block:
                sendSignal("mic_block", args);
                break;
            case AVSAPI:
                sendSignal("avsapi", args);
                break;
            case AVS_MODE:
                sendSignal("avs_mode", args);
                break;
            case SOUND_CHANNEL_CHANGED:
                sendSignal("sound_channel_changed", args);
                break;
            default:
                break;
        }
            
        return null;
    }
    
    /**
     * Logs every argument by index under the CallLog tag, then passes the same signal name and
     * args array to PhoneJNI; a null signal sends nothing.
     */
    private static void sendSignal(String signal, Object... args) {
        if (signal == null)
            return;
        
        // build args
        int nArgs = args.length;
        // The buffer only builds the log text: for signal "dtmf" with args ("5", true) it reads "{
        // args[0]=5   args[1]=true   }".
        StringBuffer buffer = new StringBuffer("{   ");
        for (int i = 0; i < nArgs; i++) {
            buffer.append("args[" + i + "]=" + args[i] + "   ");
        }
        Log.i("CallLog","----SEND Event ---signal[" + signal + "]---------" + buffer.append("}").toString());
        
        PhoneJNI.instance().handleGuiEvent(signal, args);
    
    }
    
}
