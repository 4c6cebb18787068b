/*
 * Turns line state changes reported by `LineStatusManager` into audio mode and focus changes,
 * contact lookups, call history rows, a status notification and call screen updates. `init` stores
 * the context and registers the binder as listener; every path in `onLineStateChanged` uses that
 * context, so `init` has to run first. Each state change is either turned into a `CallActivity`
 * launch or passed to the registered `CallHandler`s as a `Message`. When no handler is registered
 * and the screen has already been launched, messages are queued until `flushPendingMessages` runs.
 * The hold helpers all send event 43 through `CallEventSender`, each to at most one line.
 */
package com.garnelio.phone.audio;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.garnelio.PhonePowerManager;
import com.garnelio.R;
import com.garnelio.callhistory.model.CallHistoryRecord;
import com.garnelio.callhistory.db.CallHistoryDao;
import com.garnelio.common.Logger;
import com.garnelio.common.ThreadPools;
import com.garnelio.common.view.TabView;
import com.garnelio.phone.base.CallInfo;
import com.garnelio.phone.base.LineStateListener;
import com.garnelio.phone.base.LineStatusManager;
import com.garnelio.phone.conference.ConferenceManager;
import com.garnelio.phone.manager.CallState;
import com.garnelio.phone.manager.ExitManager;
import com.garnelio.phone.manager.PhoneService;
import com.garnelio.phone.ui.CallActivity;
import com.garnelio.phone.ui.CallHandler;
import com.garnelio.settings.PhoneSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class LineStatusBinder implements LineStateListener {

    private static LineStatusBinder instance = null;
    /**
     * One flag per line, set by `setAutoSpeaker`. When a line of kind 2 reaches state 4, audio
     * goes to the speaker only if its flag is false. Every state change that reaches the end of
     * `onLineStateChanged` clears the flag for that line.
     */
    private boolean[] autoSpeakerLines = new boolean[LineStatusManager.lineCount];
    /**
     * Message 0 abandons audio focus. `updateAudioRoute` posts it 1.5 s after no line is active
     * and removes it as soon as one is.
     */
    private Handler mHandler = new LineStatusHandler(this);

    Context context;

    private List<CallHandler> listeners = null;

    private LineStatusBinder() {
        listeners = new ArrayList<CallHandler>();
    }

    /**
     * Created lazily; `init` must be called on this instance before line events arrive.
     */
    public static LineStatusBinder getInstance() {
        if (instance == null) {
            instance = new LineStatusBinder();
        }
        return instance;
    }

    private void notifyLineChange(final int lineId, final int lineState) {
        this.loadContactInfo(lineId, lineState, false);
    }

    /**
     * Does nothing for an unknown line or an empty number. If a lookup is already flagged on the
     * line, no new task starts unless `recheckInfo` forces one; state 4 with code 254 does this.
     * The lookup runs on the cached thread pool.
     */
    private void loadContactInfo(final int lineId, final int lineState, boolean recheckInfo) {
        final CallInfo line = LineStatusManager.getInstance().getLine(lineId);
        if (line != null && !TextUtils.isEmpty(line.getNumber())) {
            if (!line.isDialable() || recheckInfo) {
                if (recheckInfo) {
                    Logger.log("LineStatusBinder", "reCheckInfo:" + recheckInfo);
                }
                ContactLookupTask runnable = new ContactLookupTask(this, line, lineId, lineState);
                ThreadPools.executeCached(runnable);
            } else {
                Logger.log("LineStatusBinder", "already check Contact info return");
            }
        }
    }

    /**
     * From API 23, communication mode needs an established call. Below that, any ongoing call is
     * enough.
     */
    private void updateAudioRoute() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (LineStatusManager.getInstance().hasEstablishedCall()) {
                PhoneAudioManager.getInstance().setModeInCommunication();
            } else {
                PhoneAudioManager.getInstance().setModeInNormal();
            }
        } else {
            if (LineStatusManager.getInstance().hasOngoingCall()) {
                PhoneAudioManager.getInstance().setModeInCommunication();
            } else {
                PhoneAudioManager.getInstance().setModeInNormal();
            }
        }
        if (LineStatusManager.getInstance().hasAnyActiveLine()) {
            mHandler.removeMessages(0);
        } else {
            mHandler.sendEmptyMessageDelayed(0, 1500L);
        }
    }

    private String lastStatusText;

    /**
     * Counts lines whose state is neither 0 nor 7 and keeps the state of the last one counted. For
     * example, one line in state 2 gives the ringing text, and three busy lines give "3 " plus
     * `lines_busy`. A single line in a state the switch does not list leaves the text empty.
     */
    private void updateStatusNotification() {
        String text = "";
        int activeLineCount = 0;
        int activeState = 0;
        for (int i = 0; i < LineStatusManager.lineCount; i++) {
            CallInfo line = LineStatusManager.getInstance().getLine(i);
            if (line.getState() != 0
                    && line.getState() != 7) {
                activeLineCount++;
                activeState = line.getState();
            }
        }
        if (activeLineCount < 1) {
            lastStatusText = "";
            if (PhoneService.isRunning()) {
                PhoneService.getRunning().cancelCallNotification();
                PhoneService.getRunning().hideView();
            }
        } else {
            if (activeLineCount > 1) {
                text = activeLineCount + " " + context.getString(R.string.lines_busy);
            } else {
                switch (activeState) {
                    case 2:
                        text = context.getString(R.string.line_ringing);
                        break;
                    case 3:
                    case 8:
                    case 12:
                        text = context.getString(R.string.line_calling);
                        break;
                    case 4:
                    case 5:
                        text = context.getString(R.string.line_talking);
                        break;
                }
            }
            // `lastStatusText` changes only when the notification is actually posted. If the
            // service was not running, the same text is tried again on the next change. Resetting
            // it to "" when no line is active makes the next call post its text.
            if (!text.equals(lastStatusText)) {
                if (PhoneService.isRunning()) {
                    PhoneService.getRunning().showCallNotification(text);
                    lastStatusText = text;
                }
            }
        }
    }

    /**
     * Only the first line other than `holdLine` found in state 4 gets the hold event.
     */
    public void holdOtherLines(int holdLine) {
        for (int i = 0; i < LineStatusManager.lineCount; i++) {
            if (i != holdLine) {
                CallInfo line = LineStatusManager.getInstance().getLine(i);
                if (line.getState() == 4) {
                    CallEventSender.dispatch(43, i);
                    break;
                }
            }
        }
    }

    public void holdLine(CallInfo line) {
        if (line != null
                && line.getState() == 4) {
            CallEventSender.dispatch(43, line.getCode());
        }
    }

    public void holdConferenceLine(CallInfo conferenceLine) {
        if (conferenceLine != null
                && conferenceLine.getState() == 5) {
            CallEventSender
                    .dispatch(43, conferenceLine.getCode());
        }
    }

    /**
     * Sends the hold event to the first line in state 4 and returns that line, unless it is
     * missed. A missed line is still held, but the method returns null without scanning further
     * lines. When no line is in state 4, it sends nothing and returns null.
     */
    public CallInfo findHoldableLine() {
        CallInfo line = null;
        for (int i = 0; i < LineStatusManager.lineCount; i++) {
            line = LineStatusManager.getInstance().getLine(i);
            int state = line.getState();
            if (state != 4) {
                continue;
            }
            CallEventSender.dispatch(43, i);
            if (!line.isMissed()) {
                return line;
            }
            break;
        }
        return null;
    }

    /**
     * Unlike `findHoldableLine`, skips missed lines and keeps scanning until a non-missed line in
     * state 4 is held.
     */
    public void holdActiveLine() {
        for (int i = 0; i < LineStatusManager.lineCount; i++) {
            CallInfo line = LineStatusManager.getInstance().getLine(i);
            if (line.getState() == 4
                    && !line.isMissed()) {
                CallEventSender.dispatch(43, i);
                break;
            }
        }
    }

    /**
     * While call recording is on, a connected call neither starts nor stops the hold tone. It is
     * stopped only when `hasCallAndConnected` is false.
     */
    public void updateAudioFocus() {
        if (LineStatusManager.getInstance().hasCallAndConnected()) {
            if (!PhoneSettings.getInstance().getCallRecording()) {
                PhoneAudioManager.getInstance().playHoldTone();
            }
        } else {
            PhoneAudioManager.getInstance().stopHoldTone();
        }

    }

    public void setAutoSpeaker(int line, boolean auto) {
        // Line numbers outside the array are ignored.
        if (line < 0 || line >= autoSpeakerLines.length) return;
        autoSpeakerLines[line] = auto;
    }

    public void init(Context context) {
        this.context = context;
        LineStatusManager.getInstance().setStatusListener(this);
    }

    @Override
    public void onLineStateChanged(int status, int lineId, int which, int code, String number, String displayName) {
        CallInfo li = LineStatusManager.getInstance().getLine(lineId);
        // An unknown line stops all processing, including the audio route update.
        if (li == null) return;
        updateAudioRoute();
        Intent intent = new Intent("action_linestatus_change");
        context.sendBroadcast(intent);
        Logger.log("LineStatusBinder", "line:" + lineId + "state:" + status + " number:" + li.getNumber());
        updateAudioFocus();
        switch (status) {
            case 2:
                PhoneAudioManager.getInstance().requestAudioFocus((AudioManager.OnAudioFocusChangeListener) null);
                // When a call is already in progress, the ringing line is handed to event 2 and
                // the method returns here. The listener dispatch, the auto-speaker reset and the
                // notification update are all skipped.
                if (PhoneAudioManager.getInstance().isInCall()) {
                    CallEventSender.dispatch(2, lineId);
                    return;
                } else {
                    PhonePowerManager.getInstance(context).brightenScreen();
                }
                notifyLineChange(lineId, status);
                break;
            case 3:
                notifyLineChange(lineId, status);
                Logger.log("caller number:" + li.getNumber());
                break;
            case 4:
                if (li.getKind() == 2
                        && !autoSpeakerLines[lineId]) {
                    Logger.log("pagiing mode auto to speaker");
                    PhoneAudioManager.getInstance().routeToSpeaker();
                }

                Logger.log("msg:" + code);
                // Code 254 during talking forces a second lookup, even while the dialable flag is
                // set, so directory details can be filled in mid-call.
                if (code == 254) {
                    Logger.log("msg--:" + code);
                    //通话设置ldap信息
                    loadContactInfo(lineId, status, true);
                }
                break;
            case 8:
                // State 8 is looked up as state 3. Both pass the dialing-enabled check in
                // `ContactLookupTask`.
                notifyLineChange(lineId, 3);
                Logger.log("caller -number:" + li.getNumber());
                break;
            case 7: {
                saveCallRecord(status, li.getStatus(), li.isOutgoing(), li.getMode(), li.getNameOrNumber(), li.getNumber(), li.getEndTime(), li.getElapsedSeconds(), li.isIncoming());
                break;
            }
            case 0: {
                // Code 255 ends a line without writing a history row.
                if (code != 255) {
                    boolean outgoing = li.isOutgoing();
                    // For a line whose previous status was 3, the outgoing flag, which becomes the
                    // record's media type, comes from `isConference`.
                    if (li.getStatus() == 3) {
                        outgoing = li.isConference();
                    }
                    saveCallRecord(status, li.getStatus(), outgoing, li.getMode(), li.getNameOrNumber(), li.getNumber(), li.getEndTime(), li.getElapsedSeconds(), li.isIncoming());
                }
                break;
            }
            default:
                break;
        }
        autoSpeakerLines[lineId] = false;
        // While the app is exiting, neither the call screen nor the notification is touched.
        if (ExitManager.get().isExiting()) {
            Logger.log("LineStatusBinder", "system exit");
            return;
        }
        if (null != listeners && !listeners.isEmpty()) {
            for (CallHandler handler : this.listeners) {
                // Per handler, the call screen is launched for state 2, or for state 3 unless the
                // outgoing screen is suppressed. No temporary activity may be shown or showing.
                // Also, either the handler is not showing this line, or it is showing it and the
                // state is 3 or its activity is finishing. In every other case the handler gets a
                // message with `what` = status, `arg1` = code and `arg2` = lineId.
                if ((3 == status && !CallState.outgoingScreenSuppressed
                        || 2 == status)
                        && !CallState.tempActivityShown
                        && ((handler.getCurrentLine() == null || handler.getCurrentLine()
                        .getCode() != lineId) || (handler.getCurrentLine()
                        .getCode() == lineId && (3 == status || handler
                        .isActivityFinishing())))
                        && !CallState.tempActivityShowing) {
                    Intent intent1 = new Intent(context, CallActivity.class);
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent1.putExtra("line", lineId);
                    intent1.putExtra("state", status);
                    context.startActivity(intent1);
                } else {
                    Message msg = Message.obtain();
                    msg.what = status;
                    msg.arg1 = code;
                    msg.arg2 = lineId;
                    handler.sendMessage(msg);
                }
            }
        } else {
            // With no handlers registered, once the screen has been launched, later events are
            // queued until `flushPendingMessages`. Otherwise the screen launches for states 3 and
            // 2, and for a missed line in state 4 when `showCallScreenOnTalking` is set.
            if (callActivityShown) {
                Message msg = Message.obtain();
                msg.what = status;
                msg.arg1 = code;
                msg.arg2 = lineId;
                pendingMessages.add(msg);
            } else if (3 == status
                    || 2 == status
                    || (CallState.showCallScreenOnTalking && 4 == status && li
                    .isMissed())) {
                Intent intent1 = new Intent(context, CallActivity.class);
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent1.putExtra("line", lineId);
                intent1.putExtra("state", status);
                context.startActivity(intent1);
                callActivityShown = true;
            }
        }
        this.updateStatusNotification();
    }

    public void saveCallRecord(int status, int priorState, boolean outgoing, int mode, String displayName, String number, long dateTime, int duration, boolean isView) {
        // Nothing is saved unless the mode is 0 to 5, the number is non-empty and the time is
        // non-zero. The call type stores `priorState`, the media type is 1 for outgoing and 0
        // otherwise, and `isView` becomes the read flag.
        if (mode >= 0 && mode < 6 && !TextUtils.isEmpty(number) && dateTime != 0) {
            CallHistoryRecord clRecord = new CallHistoryRecord();
            clRecord.setAccountIndex(mode);
            clRecord.setNumber(number);
            clRecord.setCallType(priorState);
            clRecord.setDisplayName(displayName);
            clRecord.setDate(dateTime);
            clRecord.setDuration(duration);
            if (outgoing) {
                clRecord.setMediaType(1);
            } else {
                clRecord.setMediaType(0);
            }
            clRecord.setRead(isView);
            CallHistoryDao.saveCall(context, clRecord);
            // For example, `priorState` 3 with `isView` false updates the missed-call notification
            // and the unread count on the tab, unless the app is exiting.
            if (!isView && 3 == priorState && !ExitManager.get().isExiting()) {
                if (PhoneService.isRunning()) {
                    PhoneService.getRunning().updateMissCallNotification();
                }
                TabView.notifyUnreadChanged(context);
            }
        }
    }

    /**
     * Sends event 52 to every conference member in state 5 that is marked missed, except
     * `lastLine`.
     */
    public void releaseConferenceLines(CallInfo lastLine) {
        List<CallInfo> members = ConferenceManager.getInstance().getMembers();
        for (CallInfo info : members) {
            if (info.getState() == 5
                    && info.isMissed() && info != lastLine) {
                CallEventSender
                        .dispatch(52, info.getCode());
            }
        }
    }

    private boolean callActivityShown = false;

    public void addListener(CallHandler handler) {
        listeners.add(handler);
    }

    private ArrayList<Message> pendingMessages = new ArrayList<Message>();

    /**
     * Clears the flag first, so events arriving from now on go to the handlers again. Queued
     * messages are sent in arrival order. Each handler gets its own copy from
     * `Message.obtain(msg)`, because Android cannot send one `Message` instance twice. With no
     * handlers registered, the queue is emptied and nothing is sent.
     */
    public void flushPendingMessages() {
        callActivityShown = false;
        while (pendingMessages.size() > 0) {
            Message msg = pendingMessages.remove(0);
            for (CallHandler handler : this.listeners) {
                handler.sendMessage(Message.obtain(msg));
            }
        }
    }

    public void removeListener(CallHandler handler) {
        listeners.remove(handler);
    }

    /**
     * For each active line, a missed line sends event 5 without a line number; any other line
     * sends event 2 with its index.
     */
    public void restoreLines() {
        for (int i = 0; i < LineStatusManager.lineCount; i++) {
            CallInfo line = LineStatusManager.getInstance().getLine(i);
            if (line.isActive()) {
                if (line.isMissed()) {
                    CallEventSender.dispatch(5);
                } else {
                    CallEventSender.dispatch(2, i);
                }
            }
        }
    }
}
