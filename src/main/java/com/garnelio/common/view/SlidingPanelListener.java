package com.garnelio.common.view;

import android.view.View;

/**
 * Told when a SimpleSlidingPaneLayout's sliding panel moves, opens or closes.
 */
public interface SlidingPanelListener {

	void onPanelSlide(View panel, float slideOffset);

	void onPanelOpened(View panel);

	void onPanelClosed(View panel);
}
