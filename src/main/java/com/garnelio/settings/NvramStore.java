package com.garnelio.settings;

import com.garnelio.connect.NvramJNI;

/**
 * Reads and writes the native settings store (NVRAM) by key.
 */
public class NvramStore {

	/** The stored value, or null when the key was never set. */
	public static String getValue(String key) {
		return NvramJNI.nvramGet(key);
	}

	/**
	 * An unset key and a key set to "" both give "", so callers cannot tell them apart.
	 */
	public static String getValueOrEmpty(String key) {
		String value = NvramJNI.nvramGet(key);
		return value == null ? "" : value;
	}

	public static void setValueAndCommit(String key, String value) {
		// Each set is committed at once, so writing several keys means one commit per key.
		NvramJNI.nvramSet(key, value);
		NvramJNI.nvramCommit();
	}
}
