package com.garnelio.common.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SimpleSlidingPaneLayoutTest {

	@Test
	public void openAndCloseMoveThePanelAndTellTheListener() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SimpleSlidingPaneLayout pane = new SimpleSlidingPaneLayout(activity);
		LinearLayout left = new LinearLayout(activity);
		pane.addView(left, new SimpleSlidingPaneLayout.LayoutParams(200, -1));
		LinearLayout content = new LinearLayout(activity);
		pane.addView(content);
		final List<String> events = new ArrayList<String>();
		pane.setPanelSlideListener(new SlidingPanelListener() {
			public void onPanelSlide(View panel, float slideOffset) {
			}
			public void onPanelOpened(View panel) {
				events.add("opened");
			}
			public void onPanelClosed(View panel) {
				events.add("closed");
			}
		});
		pane.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		pane.layout(0, 0, 480, 800);

		assertTrue(pane.open());
		assertTrue(pane.isOpen());
		assertEquals(200, content.getLeft());
		pane.close();
		assertFalse(pane.isOpen());
		assertEquals(0, content.getLeft());

		// a pane that may not slide stays shut
		pane.setSlideable(false);
		assertFalse(pane.open());
		assertFalse(pane.isOpen());
		assertEquals("[opened, closed]", events.toString());
	}
}
