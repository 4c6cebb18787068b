/*
 * Strategy interface for redrawing one child view of a SimpleSlidingPaneLayout.
 */
package com.garnelio.common.view;

import android.view.View;

interface PaneInvalidator {

	void invalidateChild(SimpleSlidingPaneLayout panelLayout, View view);
}
