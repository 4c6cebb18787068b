package com.garnelio.message.recipient;

/**
 * Told when the recipient field becomes empty and when its text changes.
 */
public interface OnEmptyListener {
	/**
	 * Called instead of onTextChanged when the text length is zero.
	 */
	void onInputCleared();

	void onTextChanged(String text);
}
