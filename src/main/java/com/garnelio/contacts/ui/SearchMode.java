package com.garnelio.contacts.ui;

/**
 * Search box states: focused with a keyword, focused without one, or unfocused.
 */
enum SearchMode {
	/**
	 * 搜索模式：有关键字，有搜索框焦点
	 */
	SEARCH_MODE_WITH_KEYWORD,
	
	/**
	 * 搜索模式：无关键字，有搜索框焦点
	 */
	SEARCH_MODE_WITHOUT_KEYWORD,
	
	/**
	 * 非搜索模式：无焦点
	 */
	OUT_OF_SEARCH_MODE
}
