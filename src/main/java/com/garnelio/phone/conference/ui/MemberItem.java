/*
 * Holds the data for one conference member row: name and number, call and member links, photo
 * source and selection flag.
 */
package com.garnelio.phone.conference.ui;

public class MemberItem {

    public String name;
    public String number;
    public int type;
    public com.garnelio.phone.base.CallInfo account;
    public com.garnelio.phone.conference.b.ConferenceMember member;
    public int index;
    public String photoPath;
    public long contactId;
    public boolean selected = false;
}
