/*
 * Holds the process-wide conference state behind one lazily created instance: the current
 * ConferenceInfo record, the list of live CallInfo calls, and a table of seats numbered 1 to 5.
 * Seats are tracked three ways: usedSeats says which are taken, seatOrder keeps the order they
 * were taken in, and seatsByMember remembers which seats each ConferenceMember held, so that
 * autoAddSeat and takeSeat can give a member its old seat back. addMember or joinConference set
 * the shared start time when the first call arrives. removeMember resets it and, once no calls are
 * left and no conference UI is showing or starting, drops the conference and clears the seats.
 * Hold is a pair of flags that releaseHold clears only when the calls are all in the state the
 * flag selects.
 */
package com.garnelio.phone.conference;

import android.os.SystemClock;

import com.garnelio.common.Logger;
import com.garnelio.phone.audio.PhoneAudioManager;
import com.garnelio.phone.base.CallInfo;
import com.garnelio.phone.base.LineStatusManager;
import com.garnelio.phone.conference.data.ConferenceDao;
import com.garnelio.phone.conference.b.ConferenceInfo;
import com.garnelio.phone.conference.b.ConferenceMember;
import com.garnelio.phone.conference.ui.ConferenceView;
import com.garnelio.phone.conference.ui.MemberItem;
import com.garnelio.phone.manager.CallState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ConferenceManager {
	
	private ConferenceInfo conference;
	
	private boolean active;
	private boolean held = false;
	private boolean flagged;
	
	private ConferenceView fragment;
	/**
	 * Live calls in the order they were added; index 0 is what getFirstMember hands out as the new
	 * current line.
	 */
	private List<CallInfo> members = new ArrayList<CallInfo>();
	/**
	 * Seat index to the MemberItem shown there, filled by putSeat and emptied when the conference
	 * is set to null.
	 */
	private Map<Integer, MemberItem> seats = new HashMap<Integer, MemberItem>();
	/**
	 * Seat history per registered member, in the order seats were assigned; pollSeatOf takes the
	 * oldest entry out, while firstSeatOf only reads it.
	 */
	private Map<ConferenceMember, List<Integer>> seatsByMember = new HashMap<ConferenceMember, List<Integer>>();

	// Used seats list.
	private LinkedList<Integer> seatOrder = new LinkedList<Integer>();
	/**
	 * usedSeats decides whether a seat is taken and seatOrder mirrors it in the order taken;
	 * useSeat, releaseSeat and clearSeats change both together.
	 */
	private Set<Integer> usedSeats = new HashSet<Integer>();

	private static ConferenceManager instance;
	
	/**
	 * Static and shared by every caller; 0 means no call has joined since the last reset.
	 */
	private static long startTime = 0L;

	private ConferenceManager(){}
	
	public Map<Integer, MemberItem> getSeats()
	{
		return seats;
	}
	
	public void setActive(boolean active){
		this.active = active;
	}
	
	/**
	 * Forwards the same flag, together with the call, to PhoneAudioManager.sendMute.
	 */
	public void setActiveMember(boolean active, CallInfo member){
		this.active = active;
		PhoneAudioManager.getInstance().sendMute(active, member);
	}
	
	public ConferenceInfo getConference() {
		return conference;
	}
	
	public String getConferenceName()
	{
		return conference != null ? conference.getConferenceName() : "";
	}
	
	public void setConferenceName(String conferenceName)
	{
		if (conference != null)
			conference.setConferenceName(conferenceName);
	}

	public List<CallInfo> getMembers(){
		return members;
	}
	
	public int getMemberCount()
	{
		return members.size();
	}
	
	/**
	 * Returns null when no calls are left; removeMember relies on this when it picks a new current
	 * line.
	 */
	public CallInfo getFirstMember()
	{
		CallInfo member = null;
		if (members != null && members.size() > 0)
		{
			member = members.get(0);
			Logger.log("---" + member);
		}
		else
		Logger.log("--null---");
		
		return member;
	}
	
	public List<ConferenceMember> getRegisteredMembers(){
		// With no conference a new empty list is returned, so anything added to it is not kept.
		return conference != null ? conference.getMembers() : new ArrayList<ConferenceMember>();
	}
	
	public long getStartTime()
	{
		return startTime;
	}
	
	public boolean isEmpty()
	{
		return members.size() == 0;
	}

	public void assignSeat(ConferenceMember cMember, int seat) {
		addSeatToMember(cMember, seat);
	}
	
	/**
	 * 顶替电话成员
	 * @param oldMember
	 * @param newMember
	 */

	public void replaceMember(ConferenceMember oldMember, ConferenceMember newMember) {

		if (conference == null || conference.getMembers() == null) {
			return;
		}
		
		conference.removeMember(newMember);
		conference.addMember(oldMember);
		
		// Written to the database only when the record already has a row (row id above 0) and a
		// view with a context exists; otherwise the change stays in memory.
		if (conference.getRowId() > 0 && fragment!=null && fragment.getContext()!=null){
			ConferenceDao.updateConference(fragment.getContext(), conference );
			Logger.log("checkUpdatebase  --------------------------------------");
		}
		
		
	}

	/**
	 * 自动分配座位
	 */
	public int autoAddSeat(ConferenceMember cm) {
		// A member already shown in a seat gets that same seat again. The tag is dropped and the
		// member leaves the registered list, and the seat is marked used.
		for (Map.Entry<Integer, MemberItem> entry : seats.entrySet())
		{
			if (cm != null && cm.equals(entry.getValue().member))
			{
				// Only the shown item is dropped here; if the seat is already in usedSeats,
				// useSeat returns -1, which is ignored, and the same seat number is still
				// returned.
				removeSeat(entry.getKey());

				if(conference !=null){
					conference.removeMember(cm);
				}
				Logger.log("autoAddSeat seat from EndMemberMap add:" + entry.getKey());
				useSeat(entry.getKey());
				addSeatToMember(cm, entry.getKey());

				return entry.getKey();
			}
		}
		
		// Reuse a seat previously assigned to this member
		Integer priv = firstSeatOf(cm);
		// firstSeatOf does not consume the history, so the same remembered seat is tried each
		// time; if it is already used, useSeat gives -1 and the scan below runs.
		if (priv != null)
		{
			int seat = useSeat(priv);
			if(seat != -1){
				Logger.log("autoAddSeat:" + seat);
				return seat;
			}
		}
		
		// Takes the lowest free seat from 1 to 5. Example: with 1 and 2 used, seat 3 is added to
		// usedSeats and to the end of seatOrder and returned; with all five used the result is -1.
		for (int seat = 1; seat < 6; seat++)
		{
			if (usedSeats.add(seat))
			{
				Logger.log("autoAddSeat usedSeats add:" + seat);
				seatOrder.addLast(seat);
				return seat;
			}
		}
		return -1;
	}
	
	/**
	 * 添加一个成员到通话列表
	 * @param member
	 * @return
	 */
	public boolean addMember(CallInfo member)
	{
		boolean added = false;
		
		// A call already in the list (by equals) is ignored and false is returned.
		if(!members.contains(member))
		{
			// Only the first call sets the start time; elapsedRealtime counts from boot, including
			// sleep.
			if (startTime ==0)
			{
				startTime= SystemClock.elapsedRealtime();
			}
			members.add(member);
			added = true;
		}
		
		return added;
	}

	/**
	 * 会议加入入口
	 * @param member
	 * @return
	 */
	public boolean joinConference(CallInfo member)
	{
		boolean r = false;

		// The same object sets r and stops. A different call with the same number and mode also
		// stops the scan but leaves r false, so the registered-member check below can still add
		// it.
		for (CallInfo mem : members)
		{
			if (mem == member)
			{
				r = true;
				break;
			}
			
			if (mem.getNumber().equals(member.getNumber()) && mem.getMode() == member.getMode())
				break;
		}

		if (!r && this.conference != null && conference.getMembers() != null)
		{
			// Only a call whose ConferenceMember is equal to one in the registered list is added.
			if (conference.getMembers().contains(new ConferenceMember(member)))
			{
				members.add(member);
				r = true;
			}
		}

		if (r && startTime==0)
			startTime= SystemClock.elapsedRealtime();
		return r;
	}
	
	/**
	 * 移除电话成员
	 * @param callInfo
	 */
	public void removeMember(CallInfo callInfo){

		members.remove(callInfo);

		// The last call leaving resets the start time; conference and seats are kept while
		// CallState says the conference UI is showing or starting.
		if(members.isEmpty()){
			startTime = 0;
			if(!CallState.conferenceShowing && !CallState.isConferenceUiStarting){
				Logger.log("set conference null");
				setConferenceInfo(null);
				clearSeats();
			}
		}else if(CallState.currentLine == callInfo){
			CallState.currentLine = getFirstMember();
		}
	}
	
	public void removeSeat(int seat)
	{
		seats.remove(seat);
	}

	public int takeSeat(ConferenceMember cm) {
		if (seatOrder.isEmpty())
			return -1;
		
		// pollSeatOf removes the remembered seat from the history even if it is not in seatOrder.
		// Example: seatOrder [2,4,1] with 4 remembered returns 4 and leaves [2,1]; with 3
		// remembered it returns the head, 2. usedSeats is not changed here.
		Integer privSeat = pollSeatOf(cm);
		if (privSeat != null) {
			for (int i = 0; i < seatOrder.size(); i++)
			{
				Integer s = seatOrder.get(i);
				if (s.equals(privSeat))
				{
					Logger.debug("sss", "" + s);
					// remove(int) removes by position and returns the stored seat number.
					return seatOrder.remove(i);
				}
			}
		}
		return seatOrder.removeFirst();
	}
	
	public boolean isSeatBeyondLimit(int seat)
	{
		// True for seat 5 and above.
		return 5 <= seat;
	}

	public int getRemainingLines(int used)
	{
		// Negative when used exceeds LineStatusManager.lineLimit.
		return LineStatusManager.lineLimit - used;
	}

	public int freeSeatCount()
	{
		// Counts against LineStatusManager.lineLimit, not the fixed five that isFull and
		// autoAddSeat use.
		return LineStatusManager.lineLimit - usedSeats.size();
	}
	
	public void removeMemberFromConference(ConferenceMember cMember)
	{
		if (conference != null) {
			conference.removeMember(cMember);
		}
	}

	/**
	 * 标记seats成已使用
	 * @param seat
	 * @return
	 */
	public int useSeat(int seat)
	{
		// A seat is appended to seatOrder only when newly marked used; a seat already used gives
		// -1.
		if (usedSeats.add(seat))
			seatOrder.addLast(seat);
		else
		seat = -1;
		
		return seat;
	}
	
	/**
	 * 重置座位表
	 */
	public void clearSeats()
	{
		Logger.logWithTag("ConferenceManager","clearUsedSeat");
		usedSeats.clear();
		seatOrder.clear();
	}
	
	public boolean isFull() {
		return usedSeats.size() >= 5;
	}

	public boolean releaseSeat(int seat) {
		Logger.logWithTag("ConferenceManager","removeUsedSeat:" + seat);
		// Boxing forces remove(Object); with a plain int the seat number would be taken as a list
		// position.
		seatOrder.remove(new Integer(seat));
		return usedSeats.remove(seat);
	}

	public void setConferenceInfo(ConferenceInfo conference) {

		// Null also clears the active flag and the shown seat items; usedSeats and seatOrder stay
		// until clearSeats is called, as removeMember does.
		if (conference == null) {
			active = false;
			seats.clear();
		}

		this.conference = conference;
	}

	public boolean isActive() {
		return active;
	}

	/**
	 * 判断成员是否全部为主持人或全部为嘉宾
	 * @return
	 */
	public boolean isOrderValid(){
		// An empty list gives false. hostPos records whether the first special call was state 4 or
		// 5; a call of the other special state, or of any other state, gives false. Example: [4,4]
		// is true, [4,5] and [4,3] are false.
		if(!isEmpty()){
			int hostPos = -1;//-1默认  0 主持人  1 嘉宾
			for(CallInfo member : ConferenceManager.getInstance().getMembers()){
				if(member.getState() == 4){//主持人
					if(hostPos == -1){
						hostPos = 0;
					}else if(hostPos == 1){
						return false;
					}
				}else if(member.getState() == 5){//嘉宾
					if(hostPos == -1){
						hostPos = 1;
					}else if(hostPos == 0){
						return false;
					}
				}else{//普通成员
					return false;
				}
			}
			
			return true;
		}
		
		return false;
	}
	/**
	 * 会议中有无成员(有无常电)
	 * @return
	 */
	public boolean hasOtherMember() {
		// True as soon as one call has a state other than 4 or 5.
		for (CallInfo member : ConferenceManager.getInstance().getMembers()) {
			if (member.getState() != 4 && member.getState() != 5) {
				return true;
			}
		}
		return false;
	}
	/**
	 * 有无保持成员
	 * @return
	 */
	public boolean isHeld() {
		return held;
	}

	public void hold() {
		held = true;
	}

	public void resume() {
		held = false;
	}

	/**
	 * The flagged choice decides which state releaseHold waits for.
	 */
	public void holdFlagged() {
		held = true;
		flagged = true;
	}

	public void holdUnflagged() {
		held = true;
		flagged = false;
	}
	
	public void releaseHold(){
		// Flagged: held is cleared only if every call is in state 5; unflagged: only if every call
		// is in state 4. With no calls both checks pass and held is cleared.
		if(held){
			if(flagged){
				boolean isHoldCH = true;
				for(CallInfo member : members) {
					if(member.getState() != 5){
						isHoldCH =false;
						break;
					}
				}
				if(!isHoldCH){
					return;
				}
			}else{
				boolean isHoldVS = true;
				for(CallInfo member : members) {
					if(member.getState() != 4){
						isHoldVS =false;
						break;
					}
				}
				if(!isHoldVS){
					return;
				}
			}
			held = false;
		}
    }
	/**
	 * 主持人是否在线
	 * @return
	 */
	public boolean hasHost() {
		for (CallInfo member : ConferenceManager.getInstance().getMembers()) {
			if (member.getState() == 4) {
				return true;
			}
		}

		return false;
	}

	/**
	 * 会议中有无特殊成员(主持人和嘉宾)
	 * @return
	 */
	public boolean hasSpecialMember() {
		for (CallInfo member : ConferenceManager.getInstance().getMembers()) {
			if (member.getState() == 4 || member.getState() == 5) {
				return true;
			}
		}
		return false;
	}
	
	private void addSeatToMember(ConferenceMember cm, Integer seat)
	{
		// The list is created on the first assignment; repeated seats are appended again.
		List<Integer> seats = seatsByMember.get(cm);
		if (seats == null)
		{
			seats = new ArrayList<Integer>();
			seatsByMember.put(cm, seats);
		}
		
		seats.add(seat);
	}
	
	private Integer pollSeatOf(ConferenceMember cm) {
		List<Integer> seats = seatsByMember.get(cm);
		// Removes and returns the oldest remembered seat, or null when there is none.
		return seats != null && seats.size() > 0 ? seats.remove(0) : null;
	}
	
	private Integer firstSeatOf(ConferenceMember cm) {
		List<Integer> seats = seatsByMember.get(cm);
		return seats != null && seats.size() > 0 ? seats.get(0) : null;
	}

	public void setFragment(ConferenceView fragment)
	{
		this.fragment = fragment;
	}
	
	public ConferenceView getFragment()
	{
		return fragment;
	}

	public void putSeat(MemberItem tag) {
		// Keyed by tag.index, replacing any item already at that index.
		seats.put(tag.index, tag);
	}
	
	public static ConferenceManager getInstance() {
		// Created on first use; every later call returns the same object.
		if (instance == null)
			instance = new ConferenceManager();
		return instance;
	}

}
