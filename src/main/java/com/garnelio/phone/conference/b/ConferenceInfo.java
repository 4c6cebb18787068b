/*
 * Holds one saved conference and turns it into database rows and back. A conference's members are
 * stored as two parallel comma-separated columns, group_number for numbers and accounts for seats.
 * loadFromCursor splits these columns into members, and toContentValues joins them back. The
 * members list and memberSet are changed together by every mutator here, so the set holds the
 * list's distinct members in first-insertion order. Only the set is used when writing rows, which
 * drops duplicate members.
 */
package com.garnelio.phone.conference.b;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.garnelio.common.CommonUtils;
import com.garnelio.common.CursorUtils;
import com.garnelio.common.SerializableBase;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public class ConferenceInfo extends SerializableBase<ConferenceInfo> {
	private long rowId = 0;
	private String conferenceName;
	private long startTime;
	private String groupNumber;
	private String accounts;


	private String displayNames;
	
	
	/**
	 * Kept in step with memberSet; can hold the same member more than once.
	 */
	List<ConferenceMember> members = new ArrayList<ConferenceMember>();
	LinkedHashSet<ConferenceMember> memberSet = new LinkedHashSet<ConferenceMember>();
	
	/**
	 * Pairs the i-th number with the i-th seat by position. Empty numbers are skipped but still
	 * advance index, so later pairs stay aligned, and a number with no matching seat gets -1.
	 * Example: "100,,300" with "1,2,3" gives (100,1) and (300,3).
	 */
	private List<ConferenceMember> parseMembers(String str1,String str2){
		List<ConferenceMember> lst = new ArrayList<ConferenceMember>();
		List<String> list1 = CommonUtils.splitToList(str1, ",");
		List<Integer> list2 = CommonUtils.splitToInts(str2, ",");
		int index =0;
		for(String s:list1){
			if(!TextUtils.isEmpty(s)){
				int val = -1;
				if(index < list2.size()){
					val = list2.get(index);
				}
				ConferenceMember member = new ConferenceMember("", s, val);
				lst.add(member);
			}
			index++;
		}
		return lst;
	}
	
	/**
	 * Joins members that have a non-empty number and a seat other than -1; the rest are left out
	 * of both strings. Example: (100,1),(200,-1),(300,2) gives "100,300" and "1,2".
	 */
	private ConferenceColumns buildColumns(List<ConferenceMember> members){
		String str1 = "";
		String str2 = "";
		if(members != null && !members.isEmpty()){
			for(ConferenceMember m : members){
				String number = m.getNumber();
				int val = m.getSeat();
				if(!TextUtils.isEmpty(number) && val != -1){
					if(TextUtils.isEmpty(str1)){
						str1 = number;
					}else{
						str1 += "," + number;
					}
					
					if(TextUtils.isEmpty(str2)){
						// When str2 is empty, += turns the int into its string, e.g. "" + 1
						// becomes "1".
						str2 += val;
					}else{
						str2 += "," + val;
					}
				}
			}
		}
	
		return new ConferenceColumns(this, str1, str2);
	}
	
	
	public ConferenceInfo loadFromCursor(Cursor cursor){
		rowId = CursorUtils.getCursorLong(cursor, "_id");
		conferenceName = CursorUtils.getCursorString(cursor, "conference_name");
		startTime = CursorUtils.getCursorLong(cursor, "start_time");
		groupNumber = CursorUtils.getCursorString(cursor, "group_number");
		accounts = CursorUtils.getCursorString(cursor, "accounts");
		
		List<ConferenceMember> lst = parseMembers(groupNumber, accounts);
		// Both collections are replaced, not appended to, so reloading the same object does not
		// duplicate members.
		members.clear();
		members.addAll(lst);
		memberSet.clear();
		memberSet.addAll(lst);
		return this;
	}
	
	
	
	
	public String getDisplayNames() {
	    
        return displayNames;
    }

    public void setRowId(long rowId) {
		this.rowId = rowId;
	}


	public void addMember(ConferenceMember member){
		members.add(member);
		memberSet.add(member);
	}
	
	public void setDisplayNames(String displayNames) {
        this.displayNames = displayNames;
    }
	
	public void addMembers(List<ConferenceMember> members){
		this.members.addAll(members);
		this.memberSet.addAll(members);
	}

	public long getRowId() {
		return rowId;
	}

	public ConferenceInfo setMembers(List<ConferenceMember> members) {
		this.members.clear();
		this.members.addAll(members);
		this.memberSet.clear();
		this.memberSet.addAll(members);
		return this;
	}
	
	public void removeMember(ConferenceMember member){
		this.members.remove(member);
		// The list drops only the first equal entry, so the set keeps the member while another
		// copy is still in the list.
		if(!this.members.contains(member)){
			this.memberSet.remove(member);
		}
	}
	
	public void setConferenceName(String conferenceName) {
		this.conferenceName = conferenceName;
	}
	
	public String getConferenceName() {
		return conferenceName;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void setGroupNumber(String groupNumber) {
		this.groupNumber = groupNumber;
	}

	public long getStartTime() {
		return startTime;
	}
	
	public void setAccounts(String accounts){
		this.accounts = accounts;
	}

	public String getGroupNumber() {
		return groupNumber;
	}
	
	
	public ContentValues toContentValues(){
		ContentValues values = new ContentValues();
		// A rowId of 0 or less leaves _id out of the values, so the database can assign the id.
		if(rowId > 0){
			values.put("_id", rowId);
		}
		values.put("conference_name", conferenceName);
		values.put("start_time", startTime);
		List<ConferenceMember> lst = new ArrayList<ConferenceMember>();
		lst.addAll(memberSet);
		// Builds the columns from memberSet, so duplicate members are written once.
		ConferenceColumns columns = buildColumns(lst);
		// The rebuilt strings are also stored back into groupNumber and accounts, replacing what
		// was loaded.
		groupNumber = columns.groupNumbers;
		values.put("group_number",groupNumber);
		accounts = columns.seatIds;
		values.put("accounts", accounts);
		return values;
	}

	
	/**
	 * Returns the live list, so changes made through it do not reach memberSet.
	 */
	public List<ConferenceMember> getMembers(){
		return members;
	}
	
	public int getMemberCount(){
		return members == null ? 0 : members.size();
	}


	public String getAccounts() {
		return accounts;
	}
}
