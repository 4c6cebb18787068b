/*
 * One conference participant, identified for equality and hashing by seat and number together.
 * getDisplayName uses, in order, the explicit name, the linked account's name, or the raw number.
 * Constructors that take no memberId leave it at -1.
 */
package com.garnelio.phone.conference.b;

import android.text.TextUtils;

import com.garnelio.phone.base.CallInfo;

import java.io.Serializable;

public class ConferenceMember implements Serializable{
	private long memberId=-1;
	private String displayName;
	private String number;
	private int seat;
	private CallInfo account;
	
	public ConferenceMember(long memberId,String displayName,String number,int status){
		this.memberId = memberId;
		this.displayName = displayName;
		this.number = number;
		// The status argument is stored as the seat.
		this.seat = status;
	}
	
	public ConferenceMember(String displayName,String number,int status){
		this.displayName = displayName;
		this.number = number;
		this.seat = status;
	}
	
	public long getMemberId() {
		return memberId;
	}

	public void setDisplayName(String name){
		displayName = name;
	}
	
	public void setAccount(CallInfo account){
		this.account = account;
		
	}
	
	public void setSeat(int seat){
		this.seat = seat;
	}
	
	public String getDisplayName() {
		if(!TextUtils.isEmpty(displayName)){
			return displayName;
		}else{
			return account == null ? number : account.getDisplayName();
		}
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getNumber() {
		return number;
	}

	public CallInfo getAccount() {
		return account;
	}

	public ConferenceMember(String displayName,int status){
		this.displayName = displayName;
		// The name is also used as the number here.
		this.number = displayName;
		this.seat = status;
	}
	
	public ConferenceMember(CallInfo account){
		this.account = account;
		this.displayName = account.getDisplayName();
		this.number = account.getNumber();
		this.seat = account.mode;
	}
	
	public int getSeat(){
		return seat;
	}

	@Override
	public boolean equals(Object o) {
		if(o instanceof ConferenceMember){
			ConferenceMember member = (ConferenceMember)o;
			// Display name, account and memberId are ignored, so two members are equal when both
			// seat and number match.
			if(member.seat == seat && TextUtils.equals(member.number, number)){
				return true;
			}
		}
		
		return false;
	}

	@Override
	public int hashCode() {
		// Consistent with equals; the number must be non-null for this member to be hashed in a
		// set.
		return seat + number.hashCode();
	}
	
	
}
