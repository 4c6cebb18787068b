/*
 * Shows a conference call as six member seats plus buttons for speaker, hold, delete mode, mute
 * mode and ending the conference. Line updates arrive through onLineUpdated and setPhoneListener,
 * which bind lines into seats via addLineView and record them in lineViewMap, while
 * ConferenceManager holds the shared conference, seat and member state that every handler reads
 * and changes. After seats or hold state change, refreshButtons recomputes which buttons are
 * enabled, and setMode pushes the current member mode to every seat. onAttachedToWindow rebuilds
 * all seats from the line list and stored seats, and onDetachedFromWindow drops conference info
 * once ConferenceManager reports it empty.
 */
package com.garnelio.phone.conference.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garnelio.R;
import com.garnelio.common.CommonUtils;
import com.garnelio.common.DrawableUtils;
import com.garnelio.common.Logger;
import com.garnelio.common.ThreadPools;
import com.garnelio.common.view.SimpleOptionView;
import com.garnelio.connect.PhoneJNI;
import com.garnelio.phone.audio.CallEventSender;
import com.garnelio.phone.audio.LineStatusBinder;
import com.garnelio.phone.audio.PhoneAudioManager;
import com.garnelio.phone.base.CallInfo;
import com.garnelio.phone.base.LineStatusManager;
import com.garnelio.phone.conference.ConferenceManager;
import com.garnelio.phone.manager.CallState;
import com.garnelio.phone.manager.DialUtils;
import com.garnelio.phone.manager.SipErrorUtils;
import com.garnelio.phone.ui.BaseCallView;
import com.garnelio.phone.ui.CallView;
import com.garnelio.phone.ui.CallViewType;
import com.garnelio.phone.ui.SoundChannelAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Acts as its own click listener for the control buttons, item listener for the sound channel list
 * and MemberViewListener for seat taps.
 */
public class ConferenceView extends BaseCallView implements View.OnClickListener, AdapterView.OnItemClickListener,
        MemberViewListener, CallView {
    /**
     * A seat's index is its position in this array, so seat ids run 0 to 5; addLineView and
     * onAttachedToWindow accept only that range.
     */
    private int[] memberViewIds = new int[] { R.id.memberView0, R.id.memberView1, R.id.memberView2, R.id.memberView3,
            R.id.memberView4, R.id.memberView5 };
    private MemberView[] memberViews = new MemberView[memberViewIds.length];
    private LinearLayout hangUpLayout;
    private boolean conferenceEnded = false;
    /**
     * Maps each shown line to the seat view it was bound into; an empty map means no line is
     * shown, which starts the chronometer on the next add and gates the hold and mute buttons.
     */
    private Map<CallInfo, MemberView> lineViewMap = new HashMap<CallInfo, MemberView>();
    /**
     * Current member mode, applied to every seat by setMode and passed to bind so newly bound
     * seats match it.
     */
    private MemberState mode = MemberState.NORMAL;
    /**
     * Set when an add-member screen is launched and cleared only by refreshView, so taps in
     * between open nothing.
     */
    boolean addMemberLocked = false;
    private Toast toast;
    /**
     * Receives message 200201 from endConference when the conference is already empty.
     */
    Handler handler;

    /**
     * Reuses the single Toast made in the constructor, changing only its text.
     */
    void showToast(int id) {
        toast.setText(id);
        toast.show();
    }

    ImageView speakerIcon;
    TextView speakerText;
    private LinearLayout speakerLayout;
    private LinearLayout holdLayout;
    ImageView holdIcon;
    TextView holdText;
    private LinearLayout deleteModeLayout;
    ImageView deleteModeIcon;
    TextView deleteModeText;
    private LinearLayout muteModeLayout;
    ImageView muteModeIcon;
    TextView muteModeText;
    private LinearLayout endConfLayout;
    private SimpleOptionView optionView;

    private LinearLayout soundChannelLayout;
    ListView soundChannelList;
    private SoundChannelAdapter soundChannelAdapter;

    private Chronometer chronometer;

    public ConferenceView(Context context, Handler handler) {
        super(context);
        Logger.log("ConferenceView", "onCreate");
        toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
        this.handler = handler;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates into this view itself, so the findViewById calls below search its own children.
        inflater.inflate(R.layout.conference_view, this, true);
        optionView = (SimpleOptionView) findViewById(R.id.simple_option);
        updateTitle();
        optionView.setTitleTextColor(Color.WHITE);
        ((LinearLayout) optionView.findViewById(R.id.top_bar)).setBackgroundColor(getResources().getColor(DrawableUtils.getThemeResourceId(context, R.attr.conference_bar_bg)));
        optionView.setBarDivider(getResources().getColor(DrawableUtils.getThemeResourceId(context, R.attr.conferenceview_divider)));
        optionView.setBackOption(true);
        optionView.setRightOptionEnabled(true);
        optionView.setModifyTitle(true);
        // Title edits are saved by ConferenceTitleListener; the add option goes through
        // AddMemberClickListener.
        optionView.setOnTitleChangeListener(new ConferenceTitleListener(this));
        optionView.setRightOption(R.drawable.tab_add, "add Icon", new AddMemberClickListener(this));

        chronometer = (Chronometer) findViewById(R.id.chronometer);

        // Each seat learns its index and reports taps back to this view.
        for (int i = 0; i < memberViewIds.length; i++) {
            memberViews[i] = (MemberView) findViewById(memberViewIds[i]);
            memberViews[i].setSeatId(i);
            memberViews[i].setMemberViewClick(this);
        }

        speakerLayout = (LinearLayout) findViewById(R.id.speaker_layout);
        speakerIcon = (ImageView) findViewById(R.id.speaker_view);
        speakerText = (TextView) findViewById(R.id.speaker_text);
        holdLayout = (LinearLayout) findViewById(R.id.hold_layout);
        holdIcon = (ImageView) findViewById(R.id.hold_view);
        holdText = (TextView) findViewById(R.id.hold_text);
        deleteModeLayout = (LinearLayout) findViewById(R.id.delete_mode_layout);
        deleteModeIcon = (ImageView) findViewById(R.id.delete_mode_view);
        deleteModeText = (TextView) findViewById(R.id.delete_mode_text);
        muteModeLayout = (LinearLayout) findViewById(R.id.mute_mode_layout);
        muteModeIcon = (ImageView) findViewById(R.id.mute_mode_view);
        muteModeText = (TextView) findViewById(R.id.mute_mode_text);
        endConfLayout = (LinearLayout) findViewById(R.id.endconf_btn);

        // bluetooth channels
        soundChannelLayout = (LinearLayout) findViewById(R.id.soundchannel_layout);
        soundChannelList = (ListView) findViewById(R.id.soundchannel_list);
        soundChannelList.setOnItemClickListener(this);
        soundChannelAdapter = new SoundChannelAdapter(getContext());
        soundChannelList.setAdapter(soundChannelAdapter);

        soundChannelLayout.setOnTouchListener(new SoundChannelTouchListener(this)); // hide sound channel popup on touch
        updateSpeakerView();

        speakerLayout.setOnClickListener(this);
        holdLayout.setOnClickListener(this);
        deleteModeLayout.setOnClickListener(this);
        muteModeLayout.setOnClickListener(this);
        endConfLayout.setOnClickListener(this);
        // Drawables are loaded off the main thread by DrawableLoader.
        ThreadPools.execute(new DrawableLoader(this), true);
        // A String tag marks a non-member seat: refreshButtons counts only MemberItem tags
        // as owners, and onMuteClick handles "monitor" separately.
        memberViews[0].bind("monitor", null);
    }

    /**
     * Binds a line into the seat its slot names and shows a status for its state. While
     * lineViewMap is still empty this is the first line, so the chronometer starts from
     * ConferenceManager's start time and the conference's start time is stamped with now. A slot
     * outside 0 to 5 leaves the line unbound and out of the map. States 3 and 12 show calling, 4
     * talking, 5 holding and 8 an error; talking and holding also recheck the hold button.
     */
    private void addLineView(CallInfo lineObj) {
        if (lineViewMap.size() == 0) {
            chronometer.setBase(ConferenceManager.getInstance().getStartTime());
            chronometer.start();
            if (ConferenceManager.getInstance().getConference() != null) {
                ConferenceManager.getInstance().getConference().setStartTime(System.currentTimeMillis());
            }
        }
        MemberView memberView = null;
        int seatId = lineObj.getSlot();
        if (seatId > -1 && seatId < 6) {
            memberView = memberViews[seatId];
        }

        if (memberView != null) {
            MemberItem member = new MemberItem();
            member.account = lineObj;
            member.member = new com.garnelio.phone.conference.b.ConferenceMember(lineObj);
            member.name = lineObj.getDisplayName();
            member.number = lineObj.getNumber();
            member.type = lineObj.getMode();
            member.contactId = lineObj.getCreateTime();
            member.photoPath = lineObj.getLookupKey();
            member.index = lineObj.getSlot();
            lineViewMap.put(lineObj, memberView);
            memberView.bind(member, mode);

            // Runs after bind so the new MemberItem tag already counts as a seat owner.
            refreshButtons();
            switch (lineObj.getState()) {
            case 3:
            case 12:
                memberView.setStatus(R.string.calling, Color.parseColor("#929292"));
                break;
            case 4:
                Logger.log("STATUS_CONNECTED line:" + lineObj.getCode());
                memberView.setStatus(R.string.talking, Color.parseColor("#929292"));
                refreshHoldState();
                break;
            case 5:
                memberView.setStatus(R.string.holding, Color.parseColor("#929292"));
                refreshHoldState();
                break;
            case 8:
                // When SipErrorUtils has no text for the line's level, a generic call-failed
                // string is shown in red instead.
                String sipErrText = SipErrorUtils.getSipErrorText(getContext(), lineObj.getLevel());
                if (!TextUtils.isEmpty(sipErrText)) {
                    memberView.setStatus(sipErrText, Color.parseColor("#d73a29"));
                } else {
                    memberView.setStatus(R.string.callfail, Color.RED);
                }
                break;
            default:
                break;
            }
        }
    }

    /**
     * Frees the seat in ConferenceManager and unbinds the view so its tag no longer holds a
     * MemberItem; the refresh then turns off any mode when this was the last owned seat.
     */
    private void clearSeat(MemberView memberView) {
        ConferenceManager.getInstance().releaseSeat(memberView.getSeatId());
        memberView.bind((MemberItem) null, null);
        refreshButtons();
    }

    private void updateTitle() {
        if (optionView != null) {
            optionView.setTitle(ConferenceManager.getInstance().getConferenceName());
            Drawable drawable = getResources().getDrawable(R.drawable.edit);
            // A freshly loaded Drawable has empty bounds and would draw nothing, so it gets its
            // intrinsic size.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            optionView.setTitleDrawables(null, null, drawable, null);
        }
    }

    /**
     * Derives the enabled state of delete, hold and mute from whether a line is shown, whether any
     * seat holds a MemberItem, and ConferenceManager's member flags. Delete needs an owned seat;
     * hold needs a shown line and no other member; mute needs a host or an enabled hold, and is
     * off while hold is both selected and enabled. For example, with two shown lines, no other
     * member and hold not selected, all three are enabled; selecting hold then disables mute and
     * drops MUTE mode back to NORMAL.
     */
    private void refreshButtons() {
        boolean hasLine = !lineViewMap.isEmpty();
        boolean hasOwner = false;
        for (MemberView view : memberViews) {
            Object tag = view.getTag();
            if (tag != null && tag instanceof MemberItem) {
                hasOwner = true;
                break;
            }
        }
        // Losing every owner ends any mode; MUTE also ends while hold is selected or no line is
        // shown.
        if (!hasOwner || (mode == MemberState.MUTE && (holdIcon.isSelected() || !hasLine))) {
            setMode(MemberState.NORMAL);
        }
        deleteModeLayout.setEnabled(hasOwner);
        deleteModeIcon.setEnabled(hasOwner);
        deleteModeText.setEnabled(hasOwner);
        // hasLine is reused: from here it means the hold button may be used.
        hasLine = !ConferenceManager.getInstance().hasOtherMember() && hasLine;
        holdLayout.setEnabled(hasLine);
        holdIcon.setEnabled(hasLine);
        holdText.setEnabled(hasLine);
        // From here it means the mute button may be used.
        hasLine = ConferenceManager.getInstance().hasHost() || hasLine;
        hasLine = hasLine && !(holdIcon.isSelected() && holdIcon.isEnabled());
        if (mode == MemberState.MUTE && !hasLine) {
            setMode(MemberState.NORMAL);
        }
        muteModeLayout.setEnabled(hasLine);
        muteModeIcon.setEnabled(hasLine);
        muteModeText.setEnabled(hasLine);
    }

    /**
     * Scans every line flagged by isMissed; hold shows as selected, with the cancel-hold label,
     * only if at least one such line exists and all of them are in state 5, 3 or 8. Lines in
     * states 5 and 8 select it, lines in 5 and 4 stop at the 4 and clear it, and no flagged line
     * clears it too.
     */
    private void refreshHoldState() {
        boolean all_hold = false;
        for (int lineId = 0; lineId < LineStatusManager.lineCount; lineId++) {
            CallInfo lineObj = LineStatusManager.getInstance().getLine(lineId);
            if (lineObj.isMissed()) {
                if (lineObj.getState() == 5 || lineObj.getState() == 3 || lineObj.getState() == 8) {
                    all_hold = true;
                } else {
                    all_hold = false;
                    break;
                }
            }
        }

        if (all_hold) {
            holdIcon.setSelected(true);
            holdText.setText(R.string.cancel_hold);
            holdText.setSelected(true);

        } else {
            holdIcon.setSelected(false);
            holdText.setText(R.string.hold);
            holdText.setSelected(false);
        }
        // Hold selection feeds the mute rule, so buttons are recomputed after it changes.
        refreshButtons();
    }

    /**
     * Flips the speakerphone from its current state and marks the icon and label with the new one.
     */
    private void toggleSpeaker() {
        boolean isSpeaker = PhoneAudioManager.getInstance().isSpeakerphoneOn();
        if (isSpeaker) {
            PhoneAudioManager.getInstance().setSpeakerOff();
        } else {
            PhoneAudioManager.getInstance().routeToSpeaker();
        }
        speakerIcon.setSelected(!isSpeaker);
        speakerText.setSelected(!isSpeaker);
    }

    /**
     * Guards run in order: a toast when another member exists, a too-quick toast on a second tap
     * within 500 ms or while ConferenceManager is held, then a silent return if isOrderValid
     * fails. With hold selected, it dispatches event 43 for unflagged state-4 lines, then event 52
     * for each flagged member in state 5, calling holdUnflagged once before the first. Otherwise
     * only the first flagged member in state 4 gets holdFlagged and event 43. resume is called
     * only when neither loop matched a member.
     */
    private void onHoldClick() {
        if (ConferenceManager.getInstance().hasOtherMember()) {
            showToast(R.string.conference_hold_tip);
            return;
        }

        if (CommonUtils.isFastDoubleClickWithin(500L) || ConferenceManager.getInstance().isHeld()) {
            showToast(R.string.operate_too_quick_toast);
            return;
        }

        if (!ConferenceManager.getInstance().isOrderValid()) {
            return;
        }

        ConferenceManager.getInstance().hold();
        boolean resume_ed = true;
        if (holdIcon.isSelected()) {
            resumeHeldLines();
            boolean hold = false;
            for (CallInfo line : ConferenceManager.getInstance().getMembers()) {
                if (line.getState() == 5 && line.isMissed()) {
                    resume_ed = false;
                    if (!hold) {
                        ConferenceManager.getInstance().holdUnflagged();
                        hold = true;
                    }
                    CallEventSender.dispatch(52, line.getCode());
                }
            }
        } else {
            for (CallInfo line : ConferenceManager.getInstance().getMembers()) {
                if (line.getState() == 4 && line.isMissed()) {
                    resume_ed = false;
                    ConferenceManager.getInstance().holdFlagged();
                    CallEventSender.dispatch(43, line.getCode());
                    break;
                }
            }

        }
        if (resume_ed) {
            ConferenceManager.getInstance().resume();
        }
    }

    /**
     * Walks all lines, not only members, dispatching event 43 for each one in state 4 that
     * isMissed does not flag.
     */
    private void resumeHeldLines() {
        int lineId = 0;
        while (lineId < LineStatusManager.lineCount) {
            CallInfo lineObj = LineStatusManager.getInstance().getLine(lineId);
            if (lineObj.getState() == 4 && !lineObj.isMissed()) {
                CallEventSender.dispatch(43, lineObj.getCode());
            }
            lineId++;
        }
    }

    private void onEmptyAction() {
    }

    /**
     * conferenceEnded is set before any return, so isConferenceEnded reports true even when the
     * handler is missing. An empty conference is closed by sending message 200201 to the handler;
     * otherwise event 5 is dispatched.
     */
    private void endConference() {
        Logger.log("ConferenceView", "click end conf");
        conferenceEnded = true;
        if (ConferenceManager.getInstance().isEmpty()) {
            if (handler == null) {
                Logger.log("handler null");
                return;
            }
            Logger.log("ConferenceView", "send message FINISH_CONFRENCE_VIEW");
            handler.sendEmptyMessage(200201);
        } else {
            CallEventSender.dispatch(5);
        }
    }

    /**
     * DELETE and MUTE each select their own button and clear the other, and NORMAL clears both.
     * Every seat receives the mode, so calling this with the current mode redraws all seats.
     */
    private void setMode(MemberState mode) {
        this.mode = mode;
        if (mode == MemberState.DELETE) {
            deleteModeIcon.setSelected(true);
            deleteModeText.setSelected(true);
            muteModeIcon.setSelected(false);
            muteModeText.setSelected(false);
        } else if (mode == MemberState.MUTE) {
            deleteModeIcon.setSelected(false);
            deleteModeText.setSelected(false);
            muteModeIcon.setSelected(true);
            muteModeText.setSelected(true);
        } else {
            deleteModeIcon.setSelected(false);
            deleteModeText.setSelected(false);
            muteModeIcon.setSelected(false);
            muteModeText.setSelected(false);
        }
        for (MemberView view : memberViews) {
            view.setMode(mode);
        }
    }

    protected void showSoundChannel() {
        if (soundChannelLayout.getVisibility() != View.VISIBLE) {
            soundChannelLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Values 3, 4 and 12 first refresh the monitor seat's mute view from ConferenceManager's
     * active flag, then fall through with 5 and 8 to addLineView. Values 0 and 7 remove the line:
     * the chronometer stops once the conference is empty, the active flag is cleared when no
     * special member remains, and an emptied map resets the hold button.
     */
    @Override
    public void onLineUpdated(int line, int event, CallInfo lineObj) {
        Logger.log("ConferenceView", "handleMessage line + " + lineObj.getCode() + " state:" + line);
        switch (line) {
        case 3:
        case 4:
        case 12:
            memberViews[0].setMuteView(ConferenceManager.getInstance().isActive());
            // falls through
        case 5:
        case 8:
            addLineView(lineObj);
            break;

        case 0:
        case 7:
            if (ConferenceManager.getInstance().isEmpty()) {
                chronometer.stop();
            }
            boolean needRefresh = false;
            // view is null when the line was never bound to a seat, which skips the rebind below.
            MemberView view = lineViewMap.remove(lineObj);
            if (!ConferenceManager.getInstance().hasSpecialMember()) {
                if (ConferenceManager.getInstance().isActive()) {
                    ConferenceManager.getInstance().setActive(false);
                }
                needRefresh = true;
            }
            if (lineViewMap.size() == 0) {
                if (holdIcon.isSelected()) {
                    holdIcon.setSelected(false);
                    holdText.setText(R.string.hold);
                    holdText.setSelected(false);
                }
                needRefresh = true;
            }
            // Re-applying the current mode redraws every seat after the active flag or hold state
            // changed.
            if (needRefresh) {
                setMode(mode);
            }
            refreshButtons();
            // The seat keeps its MemberItem but loses its line, so it stays owned and
            // onRedialClick takes its no-line path for it.
            if (view != null) {
                MemberItem member = (MemberItem) view.getTag();
                if (member != null) {
                    member.account = null;
                    member.member.setAccount(null);
                    view.bind(member, mode);
                }

            }
            break;
        default:
            break;
        }
    }

    /**
     * Adds a seat only for a line that is both active and flagged by isMissed; null is ignored.
     */
    @Override
    protected void setPhoneListener(CallInfo line) {
        if (line == null) {
            return;
        }
        if (line.isActive() && line.isMissed()) {
            addLineView(line);
        }
    }

    /**
     * Taps on an occupied seat do nothing. An empty seat opens the add-member screen for its seat
     * id, ignoring a second tap within 1000 ms and any tap while addMemberLocked is set.
     */
    @Override
    public void onMemberClick(MemberView view) {
        if (view.getTag() != null) {

        } else {
            if (CommonUtils.isFastDoubleClickWithin(1000L)) {
                return;
            }

            Logger.log("OnClickMember");
            if (addMemberLocked) {
                Logger.log("ConferenceView", "lock Click");
            } else {
                addMemberLocked = true;
                Intent intent = new Intent(getContext(), NewAddMemberActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("change_temp_activity_show_state", true);
                intent.putExtra("seat_id", view.getSeatId());
                intent.putExtra("direct_add", true);
                getContext().startActivity(intent);
            }
        }
    }

    @Override
    public void onMemberLongClick(MemberView view) {
    }

    protected void hideSoundChannel() {
        if (soundChannelLayout.getVisibility() == View.VISIBLE) {
            soundChannelLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Muting is refused while hold is selected. For a member seat with a line, it sends mic_block
     * with 1 when the line is unmuted and 0 when it is muted, then flips the line's muted flag and
     * redraws the seat. For the monitor seat, it flips ConferenceManager's active state for the
     * first member unless the conference is empty.
     */
    @Override
    public void onMuteClick(MemberView view) {
        if (holdIcon.isSelected() || view == null) {
            return;
        }
        Object tag = view.getTag();
        if (tag == null) {
            return;
        }

        if (tag instanceof MemberItem) {
            MemberItem member = (MemberItem) tag;
            if (holdIcon.isSelected()) {
                return;
            }
            CallInfo line = member.account;
            if (line != null) {
                PhoneJNI.instance().handleGuiEvent("mic_block", line.code, line.muted ? 0 : 1);
                line.muted = !line.muted;
                view.setMode(mode);
            }
        } else if (tag instanceof String) {
            if ("monitor".equals(tag)) {
                if (ConferenceManager.getInstance().isEmpty()) {
                    return;
                }
                boolean isActive = !ConferenceManager.getInstance().isActive();
                ConferenceManager.getInstance().setActiveMember(isActive,
                        ConferenceManager.getInstance().getFirstMember());
                view.setMode(mode);
            }
        }
    }

    /**
     * Removes the member from the conference and resets the hold button when no conference or
     * registered member remains. A seat without a line is only cleared and its seat removed. For a
     * seat with a line, the line is unflagged, dropped from lineViewMap before clearSeat so
     * refreshButtons sees it gone, removed from the manager and its slot, and an endcall event is
     * sent.
     */
    @Override
    public void onDeleteClick(MemberView view) {
        if (view == null) {
            return;
        }
        Object tag = view.getTag();
        if (tag == null) {
            return;
        }

        if (tag instanceof MemberItem) {
            MemberItem member = (MemberItem) tag;
            CallInfo line = member.account;
            ConferenceManager.getInstance().removeMemberFromConference(member.member);
            if (ConferenceManager.getInstance().getConference() == null
                    || ConferenceManager.getInstance().getRegisteredMembers().size() == 0) {
                if (holdIcon.isSelected()) {
                    holdIcon.setSelected(false);
                    holdText.setText(R.string.hold);
                    holdText.setSelected(false);
                }
            }
            if (line == null) {
                clearSeat(view);
                ConferenceManager.getInstance().removeSeat(view.getSeatId());
            } else {
                line.setMissed(false);
                lineViewMap.remove(line);
                ConferenceManager.getInstance().removeMember(line);
                clearSeat(view);
                ConferenceManager.getInstance().removeSeat(line.getSlot());
                PhoneJNI.instance().handleGuiEvent("endcall", line.code);
            }
        }
    }

    public boolean isConferenceEnded() {
        return conferenceEnded;
    }

    /**
     * With Bluetooth, the button becomes the channel picker labelled channel and the list is
     * refreshed. Without it, the button is the speaker toggle, the list is hidden and selection
     * follows the speakerphone state. The chosen icon pair is loaded on a cached thread by
     * BackgroundLoadRunnable.
     */
    @Override
    public void updateSpeakerView() {
        Logger.log("PhoneAudioManager", "updateSpeakerView");
        int iconNormalResId;
        int iconSelectedResId;
        if (PhoneAudioManager.getInstance().isBluetoothConnected()) {
            iconNormalResId = R.drawable.audio_call_keypad_bluetooth_status_normal;
            iconSelectedResId = R.drawable.audio_call_keypad_bluetooth_status_selected;
            speakerText.setText(R.string.channel);
        } else {
            iconNormalResId = R.drawable.audio_call_handsfree_normal;
            iconSelectedResId = R.drawable.audio_call_handsfree_selected;
            speakerText.setText(R.string.speaker);
        }

        ThreadPools.executeCached(new BackgroundLoadRunnable(this, iconNormalResId, iconSelectedResId));

        if (PhoneAudioManager.getInstance().isBluetoothConnected()) {
            soundChannelAdapter.notifyDataSetChanged();
        } else {
            hideSoundChannel();
            boolean isSpeaker = PhoneAudioManager.getInstance().isSpeakerphoneOn();
            speakerIcon.setSelected(isSpeaker);
            speakerText.setSelected(isSpeaker);
        }
    }

    /**
     * A seat still holding a line holds the active line, releases the conference lines and sends
     * conf_redial with the line's mode, code and number. A seat whose line has ended redials its
     * stored member into the same seat id after freeing and removing the seat, but only while at
     * least one idle line exists; otherwise a busy toast is shown.
     */
    @Override
    public void onRedialClick(MemberView view) {
        if (view == null) {
            return;
        }
        Object tag = view.getTag();
        if (tag == null) {
            return;
        }

        if (tag instanceof MemberItem) {
            MemberItem member = (MemberItem) tag;
            CallInfo line = member.account;
            if (line != null) {
                LineStatusBinder.getInstance().holdActiveLine();
                LineStatusBinder.getInstance().releaseConferenceLines(null);
                PhoneJNI.instance().handleGuiEvent("conf_redial", line.getMode(), line.code, line.getNumber());

            } else {
                int idles = LineStatusManager.getInstance().countIdleLines();
                if (idles > 0) {
                    List<com.garnelio.phone.conference.b.ConferenceMember> members = new ArrayList<com.garnelio.phone.conference.b.ConferenceMember>();
                    Logger.log("tag.mNumber--------------------" + member.number);
                    members.add(member.member);
                    ConferenceManager.getInstance().releaseSeat(view.getSeatId());
                    ConferenceManager.getInstance().removeSeat(member.index);
                    DialUtils.addMembersToConference(getContext(), members, view.getSeatId(), false, false, false);
                } else {
                    showToast(R.string.all_lines_busy);
                }
            }
        }

    }

    /**
     * Returns true when it closed something: a non-NORMAL mode is reset first, else an open sound
     * channel list is hidden; false means nothing was open.
     */
    @Override
    public boolean isConference() {
        if (mode != MemberState.NORMAL) {
            setMode(MemberState.NORMAL);
            return true;
        }
        if (soundChannelLayout.getVisibility() == View.VISIBLE) {
            hideSoundChannel();
            return true;
        }
        return false;
    }

    /**
     * Clears the add-member lock so the add button and empty seats work again.
     */
    @Override
    public void refreshView() {
        addMemberLocked = false;
    }

    @Override
    public void finishView() {
    }

    @Override
    public CallViewType getViewType() {
        return CallViewType.CONFERENCE_VIEW;
    }

    /**
     * Rebuilds the seats from scratch: click timing is reset, the map is emptied, and every line
     * flagged by isMissed is bound through addLineView. Seats stored in ConferenceManager are
     * bound afterwards, so for an index that also has a line, the stored item is what the seat
     * shows.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Logger.log("ConferenceView", "onAttachedToWindow");
        CommonUtils.resetLastClickTime();
        CallState.conferenceShowing = true;
        CallState.callViewShowing = false;
        lineViewMap.clear();
        refreshButtons();
        Set<Integer> occupySeats = new HashSet<Integer>();
        for (int lineId = 0; lineId < LineStatusManager.lineCount; lineId++) {
            CallInfo lineObj = LineStatusManager.getInstance().getLine(lineId);
            if (lineObj.isMissed()) {
                addLineView(lineObj);
                Logger.log("lineObj " + lineObj.code + " seat:" + lineObj.getSlot());
                occupySeats.add(lineObj.getSlot());
            }
        }
        for (Map.Entry<Integer, MemberItem> entry : ConferenceManager.getInstance().getSeats().entrySet()) {
            int seatId = entry.getValue().index;
            if (seatId > -1 && seatId < 6) {
                memberViews[seatId].bind(entry.getValue(), mode);
            }
        }
    }

    /**
     * Controls are matched by identity. End, speaker, delete and mute ignore fast double clicks,
     * while hold relies on the 500 ms check in onHoldClick. Delete and mute each toggle between
     * their mode and NORMAL, so picking one leaves the other.
     */
    @Override
    public void onClick(View view) {
        if (view == endConfLayout) {
            if (!CommonUtils.isFastDoubleClick()) {
                endConference();
            }
        } else if (view == holdLayout) {
            onHoldClick();
        } else if (view == speakerLayout) {
            if (CommonUtils.isFastDoubleClick()) {
                return;
            }
            // With Bluetooth connected, the speaker button opens the channel list instead of
            // toggling.
            if (PhoneAudioManager.getInstance().isBluetoothConnected()) {
                showSoundChannel();
            } else {
                toggleSpeaker();
            }
        } else if (view == hangUpLayout) {
            if (!CommonUtils.isFastDoubleClick()) {
                onEmptyAction();
            }
        } else if (view == deleteModeLayout) {
            if (CommonUtils.isFastDoubleClick()) {
                return;
            }
            if (mode != MemberState.DELETE) {
                setMode(MemberState.DELETE);
            } else {
                setMode(MemberState.NORMAL);
            }
        } else if (view == muteModeLayout) {
            if (CommonUtils.isFastDoubleClick()) {
                return;
            }
            if (mode != MemberState.MUTE) {
                setMode(MemberState.MUTE);
            } else {
                setMode(MemberState.NORMAL);
            }
        }
    }

    /**
     * Clears the CallState view flags and closes any open title dialog. When ConferenceManager is
     * empty but still holds a conference, its info, seats and fragment are dropped, so a later
     * conference starts without them.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger.log("ConferenceView", "onDetachedFromWindow");
        CommonUtils.resetLastClickTime();
        optionView.dismissDialog();
        CallState.conferenceShowing = false;
        CallState.callViewShowing = false;
        if(ConferenceManager.getInstance().isEmpty() && ConferenceManager.getInstance().getConference() != null) {
        	ConferenceManager.getInstance().setConferenceInfo(null);
        	ConferenceManager.getInstance().clearSeats();
        	ConferenceManager.getInstance().setFragment(null);
        }
    }

    /**
     * List positions 0, 1 and 2 route audio to Bluetooth, the receiver and the speaker; other
     * positions change nothing. The list then closes and its adapter is notified so it redraws for
     * the new route.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (position) {
        case 0:
            PhoneAudioManager.getInstance().routeAudioToBluetooth();
            break;

        case 1:
            PhoneAudioManager.getInstance().routeToReceiver();
            break;

        case 2:
            PhoneAudioManager.getInstance().routeToSpeaker();
            break;

        default:
            break;
        }
        hideSoundChannel();
        soundChannelAdapter.notifyDataSetChanged();
    }
}
