package com.garnelio.settings.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.content.Context;
import android.view.ContextThemeWrapper;

import com.garnelio.R;
import com.garnelio.common.PrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ThemeSettingsTest {

	private Context themed(int style) {
		return new ContextThemeWrapper(RuntimeEnvironment.getApplication(), style);
	}

	@Test
	public void colourComesFromTheThemeUnlessTheUserChoseOne() {
		Context white = themed(R.style.Theme_White);
		Context black = themed(R.style.Theme_Black);
		int whiteAccent = white.getResources().getColor(R.color.core_white_accent);
		assertEquals(whiteAccent, ThemeSettings.getThemeColor(white));
		assertEquals(black.getResources().getColor(R.color.core_black_accent), ThemeSettings.getThemeColor(black));
		assertEquals(black.getResources().getColor(R.color.core_black_icon), ThemeSettings.getTintColor(black));
		assertEquals(black.getResources().getColor(R.color.core_black_titlebar), ThemeSettings.getBarColor(black));
		assertEquals(black.getResources().getColor(R.color.core_black_navbar), ThemeSettings.getTabBarColor(black));

		// a colour stored by the colour settings wins over the theme's
		PrefsHelper.putInt(white, "default_color", 0xFF123456);
		assertEquals(0xFF123456, ThemeSettings.getThemeColor(white));
		// a theme change drops the stored colours, so the new theme's colours show again
		ThemeSettings.saveColorKeys(white);
		assertEquals(whiteAccent, ThemeSettings.getThemeColor(white));
	}

	@Test
	public void tabIconColoursDifferBetweenSelectedAndUnselected() {
		for (int style : new int[]{R.style.Theme_White, R.style.Theme_Black, R.style.Theme_Blue}) {
			Context c = themed(style);
			android.util.TypedValue v = new android.util.TypedValue();
			c.getTheme().resolveAttribute(R.attr.tab_icon_unselected_color, v, true);
			assertNotEquals(ThemeSettings.getTintColor(c), c.getResources().getColor(v.resourceId));
		}
	}
}
