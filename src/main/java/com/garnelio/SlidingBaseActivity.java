/*
 * Gives subclasses a two-pane screen with a sliding left pane. onCreate installs base_layout, and
 * the overridden setContentView inflates the subclass layout into the right pane. Slide, open and
 * close events from the pane are forwarded to listeners added with addPanelListener. That listener
 * list exists only after onCreate. Opening the pane also hides the keyboard. The menu key toggles
 * the pane, and back closes it when it is open.
 */
package com.garnelio;

import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.garnelio.common.view.SimpleSlidingPaneLayout;
import com.garnelio.common.view.SlidingPanelListener;

import java.util.ArrayList;
import java.util.List;

public abstract class SlidingBaseActivity extends BaseActivity implements SlidingPanelListener {

	private LinearLayout leftPane;
	private LinearLayout rightPane;

	private List<SlidingPanelListener> panelListeners;
	private SimpleSlidingPaneLayout slidingPane;

	@Override
	public void onPanelSlide(View panel, float slideOffset) {
		if (null != panelListeners) {
			for (SlidingPanelListener p : panelListeners) {
				p.onPanelSlide(panel, slideOffset);
			}
		}
	}

	public void addPanelListener(SlidingPanelListener listener) {
		panelListeners.add(listener);
	}
	
	public void setSlidingEnabled(boolean enabled) {
		// Closing before turning sliding off keeps the pane from being left open and unslidable.
		if (!enabled) {
			closePane();
		}
		slidingPane.setSlideable(enabled);
	}

	public void inflateLeftPane(int res) {
		getLayoutInflater().inflate(res, leftPane);
	}

	public void removePanelListener(SlidingPanelListener listener) {
		panelListeners.remove(listener);
	}

	public boolean isPaneOpen() {
		return slidingPane.isOpen();
	}

	public boolean closePane() {
		return slidingPane.close();
	}

	public boolean openPane() {
		return slidingPane.open();
	}
		
	@Override
	public void onBackPressed() {
		// While the pane is open, back only closes it and never leaves the activity.
		if (slidingPane != null && slidingPane.isOpen()) {
			closePane();
		} else {
			try {
				// Exceptions thrown by the default back handling are logged instead of
				// propagating.
				super.onBackPressed();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Calls the inherited version directly because this class's own setContentView only
		// inflates into the right pane.
		super.setContentView(R.layout.base_layout);

		leftPane = (LinearLayout) findViewById(R.id.app_linearlayout_left_pane);
		rightPane = (LinearLayout) findViewById(R.id.app_linearlayout_right_pane);
		slidingPane = (SimpleSlidingPaneLayout) findViewById(R.id.app_sliding_pane_layout);
		slidingPane.setSliderFadeColor(Color.TRANSPARENT);
		slidingPane.setCoveredFadeColor(Color.TRANSPARENT);

		panelListeners = new ArrayList<SlidingPanelListener>();
		slidingPane.setPanelSlideListener(this);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled;
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			if (slidingPane.isOpen()) {
				closePane();
			} else {
				openPane();
			}
			// Menu is always consumed here, so it never reaches the base class.
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}

		return handled;
	}

	@Override
	public void onPanelClosed(View arg0) {
		for (SlidingPanelListener p : panelListeners) {
			p.onPanelClosed(arg0);
		}
	}

	@Override
	public void onPanelOpened(View arg0) {
		hideKeyboard();
		if (null != panelListeners) {
			for (SlidingPanelListener p : panelListeners) {
				p.onPanelOpened(arg0);
			}
		}

	}

	@Override
	public void setContentView(int r) {
		// Inflates into rightPane rather than replacing it, so a second call adds its layout after
		// the first.
		getLayoutInflater().inflate(r, rightPane);
	}

}
