/*
 * Callbacks that TabView makes when a tab becomes newly selected.
 */
package com.garnelio.common.view;

public interface TabClickListener {

	void onLeftTabSelected();

	void onRightTabSelected();

	void onMiddleTabSelected();
}
