/*
 * Posts a redraw of the given child's current bounds in the pane layout, to run on the next
 * animation frame.
 */
package com.garnelio.common.view;

import android.view.View;

class BasePaneInvalidator implements PaneInvalidator {

	@Override
	public void invalidateChild(SimpleSlidingPaneLayout paneLayout, View view) {
	    paneLayout.postInvalidateOnAnimation(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
	}

}
