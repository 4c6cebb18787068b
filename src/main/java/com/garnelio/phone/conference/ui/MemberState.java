/*
 * Lists NORMAL, MUTE and DELETE as the states a member can be shown in.
 */
package com.garnelio.phone.conference.ui;

public enum MemberState {

	NORMAL,
	MUTE,
	DELETE
}
