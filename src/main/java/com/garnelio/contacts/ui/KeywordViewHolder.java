/*
 * Holds the name and snippet views of one KeywordHighlightAdapter row so that recycled rows skip
 * findViewById. owner records the adapter that created it.
 */
package com.garnelio.contacts.ui;

import android.widget.TextView;

class KeywordViewHolder {
	TextView nameView;
	TextView snippetView;

	final KeywordHighlightAdapter owner;

	KeywordViewHolder(KeywordHighlightAdapter keywordhighlightadapter) {
		owner = keywordhighlightadapter;
	}
}
