/*
 * Pairs a conference with two parallel comma-joined strings, one of member numbers and one of
 * their seats.
 */
package com.garnelio.phone.conference.b;

class ConferenceColumns{
	final ConferenceInfo conference;
	String groupNumbers;
	String seatIds;
	
	ConferenceColumns(ConferenceInfo conference,String groupNumbers,String seatIds){
		this.conference = conference;
		this.groupNumbers = groupNumbers;
		this.seatIds = seatIds;
	}
}
