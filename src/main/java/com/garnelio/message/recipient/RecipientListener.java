package com.garnelio.message.recipient;

import java.util.List;

/**
 * Asked before finished recipients become chips. Entries removed from the list get no chip, and a
 * false result adds none.
 */
public interface RecipientListener {
	/**
	 * Runs before the text changes, so false leaves the field untouched.
	 */
	boolean onEntriesReady(List<RecipientContact> entries);
}
