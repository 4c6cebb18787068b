/*
 * Holds one BLF entry's display name and number; two entries with the same non-null number count
 * as equal.
 */
package com.garnelio.settings.ui;

import android.text.TextUtils;

class BlfMember {
	String name;
	String number;
	
	final BLFFragment owner;
	
	public BlfMember(BLFFragment owner, String name, String number) {
		this.owner = owner;
		
		// An empty or null name falls back to the number, so an entry for "1001" with no name
		// shows "1001".
		this.name = TextUtils.isEmpty(name) ? number : name;
		this.number = number;
	}
	
	@Override
	public boolean equals(Object o) {
		if (o instanceof BlfMember) {
			BlfMember t = (BlfMember) o;
			if (number != null) {
				return number.equals(t.number);
			}
		}
		// A null number or an argument of another type falls back to object identity.
		return super.equals(o);
	}
}
