package com.garnelio.common.view;

import android.support.v4.view.ViewCompat;
import android.view.View;

class BasePaneInvalidator implements PaneInvalidator {

	@Override
	public void invalidateChild(SimpleSlidingPaneLayout paneLayout, View view) {
	    // Invalidates only the child's bounds within the parent, on the next animation frame.
	    ViewCompat.postInvalidateOnAnimation(paneLayout, view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
	}

}
