package com.garnelio.common.view;

/**
 * Told the new title after the user edits a SimpleOptionView title (setModifyTitle(true)).
 */
public interface OnTitleChangeListener {

	void onTitleChanged(String newTitle);
}
