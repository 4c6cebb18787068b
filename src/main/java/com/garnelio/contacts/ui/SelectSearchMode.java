/*
 * Enumerates three search states: searching with a keyword, searching without one, and outside
 * search.
 */
package com.garnelio.contacts.ui;

enum SelectSearchMode {
	SEARCH_MODE_WITH_KEYWORD, SEARCH_MODE_WITHOUT_KEYWORD, OUT_OF_SEARCH_MODE
}
