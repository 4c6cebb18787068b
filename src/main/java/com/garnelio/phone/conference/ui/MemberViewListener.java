package com.garnelio.phone.conference.ui;

/**
 * Callbacks from a MemberView for clicks, long clicks, mute, delete and redial.
 */
public interface MemberViewListener {

	public void onMemberClick(MemberView mv);
	public void onMemberLongClick(MemberView mv);
	public void onMuteClick(MemberView mv);
	public void onDeleteClick(MemberView mv);
	public void onRedialClick(MemberView mv);
}
