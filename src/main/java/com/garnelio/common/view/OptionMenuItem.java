package com.garnelio.common.view;

/**
 * One entry of SimpleOptionView's popup menus: an id passed on as the item id of the click, an
 * optional icon (-1 or 0 for none) and a title.
 */
public class OptionMenuItem {

	private final int id;
	private final int icon;
	private final CharSequence title;

	public OptionMenuItem(int id, CharSequence title) {
		this(id, -1, title);
	}

	public OptionMenuItem(int id, int icon, CharSequence title) {
		this.id = id;
		this.icon = icon;
		this.title = title;
	}

	public int getId() {
		return id;
	}

	public int getIcon() {
		return icon;
	}

	public CharSequence getTitle() {
		return title;
	}
}
