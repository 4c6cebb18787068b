/*
 * Holds a list entry's header and divider flags, count and item list.
 */
package com.garnelio.settings.headerlist;

import java.util.List;

public class HeaderItem {
	
	boolean header;
	boolean divider;
	int count;
	List<Object> items;
	
	public HeaderItem(boolean header, boolean divider) {
		this.header = header;
		this.divider = divider;
	}

}
