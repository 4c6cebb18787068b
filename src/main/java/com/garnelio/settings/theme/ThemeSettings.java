/*
 * Supplies app colours for theming: each base colour is resolved from a theme attribute, and four
 * of them are also read from app preferences under fixed keys, with the theme colour given as the
 * default. Many differently named getters are thin aliases that forward to one of those four
 * stored getters, so getters with unrelated names can return the same value. saveColorKeys hands
 * all six colour keys to PrefsHelper.removeKeys.
 */
package com.garnelio.settings.theme;

import android.content.Context;

import com.garnelio.R;
import com.garnelio.common.DrawableUtils;
import com.garnelio.common.PrefsHelper;

import java.util.ArrayList;
import java.util.List;

public class ThemeSettings {

	/**
	 * Returned by isTintEnabled; no code in this class assigns it after initialisation.
	 */
	private static boolean enabled = true;
	
	/**
	 * Preference key names; default, icon, title bar and navigation bar back the getStored
	 * getters, while all six are passed to PrefsHelper.removeKeys.
	 */
	private static String defaultColorKey = "default_color";
	private static String iconColorKey = "icon_color";
	private static String inMessageColorKey = "in_message_color";
	private static String outMessageColorKey = "out_message_color";
	private static String titleBarColorKey = "title_bar_color";
	private static String navigationBarColorKey = "navigation_bar_color";
	
	/**
	 * Collects all six colour keys, including the two message keys, and passes them to
	 * PrefsHelper.removeKeys; nothing is written to preferences here.
	 */
	public static void saveColorKeys(Context context) {
		List<String> colorKeys = new ArrayList<String>();
		colorKeys.add(defaultColorKey);
		colorKeys.add(iconColorKey);
		colorKeys.add(inMessageColorKey);
		colorKeys.add(navigationBarColorKey);
		colorKeys.add(outMessageColorKey);
		colorKeys.add(titleBarColorKey);
		
		PrefsHelper.removeKeys(context, colorKeys);
	}
	
	public static boolean isTintEnabled() {
		return enabled;
	}
	
	/**
	 * Resolves the theme attribute to a colour resource id via DrawableUtils, then reads that
	 * colour from the context's resources; the five getters below repeat this with other
	 * attributes.
	 */
	public static int getDefaultColor(Context context) {
		return context.getResources().getColor(DrawableUtils.getThemeResourceId(context, R.attr.default_color));
	}
	
	public static int getIconColor(Context context) {
		return context.getResources().getColor(DrawableUtils.getThemeResourceId(context, R.attr.icon_color));
	}
	
	public static int getTitleBarColor(Context context) {
		return context.getResources().getColor(DrawableUtils.getThemeResourceId(context, R.attr.titlebar_color));
	}
	
	public static int getNavigationBarColor(Context context) {
		return context.getResources().getColor(DrawableUtils.getThemeResourceId(context, R.attr.navigationbar_color));
	}
	
	/**
	 * The two message background colours come only from the theme; no getStored getter reads them
	 * from preferences.
	 */
	public static int getReceiveMessageBgColor(Context context) {
		return context.getResources().getColor(DrawableUtils.getThemeResourceId(context, R.attr.recievemessagebg_color));
	}
	
	public static int getSendMessageBgColor(Context context) {
		return context.getResources().getColor(DrawableUtils.getThemeResourceId(context, R.attr.sendmessagebg_color));
	}

	/**
	 * Computes the theme colour first and passes it with the key to PrefsHelper.getAppInt as the
	 * default; the three getters below follow the same pattern.
	 */
	public static int getStoredDefaultColor(Context context) {
		return PrefsHelper.getAppInt(context, defaultColorKey, getDefaultColor(context));
	}

	public static int getStoredIconColor(Context context) {
		return PrefsHelper.getAppInt(context, iconColorKey, getIconColor(context));
	}

	public static int getStoredTitleBarColor(Context context) {
		return PrefsHelper.getAppInt(context, titleBarColorKey, getTitleBarColor(context));
	}

	public static int getStoredNavigationBarColor(Context context) {
		return PrefsHelper.getAppInt(context, navigationBarColorKey, getNavigationBarColor(context));
	}

	/** The theme (default) colour, code 0: also the pressed colour of list items. */
	public static int getThemeColor(Context context) {
		return getStoredDefaultColor(context);
	}

	/**
	 * Theme index, theme, colour mode and item state all return the stored default colour rather
	 * than a separate value.
	 */
	public static int getThemeIndex(Context context) {
		return getStoredDefaultColor(context);
	}

	public static int getTheme(Context context) {
		return getStoredDefaultColor(context);
	}

	public static int getColorMode(Context context) {
		return getStoredDefaultColor(context);
	}

	public static int getItemStateColor(Context context) {
		return getStoredDefaultColor(context);
	}

	/** The icon (tint) colour, code 1. */
	public static int getTintColor(Context context) {
		return getStoredIconColor(context);
	}

	/**
	 * These five aliases return the stored icon colour as well.
	 */
	public static int getThemeTintColor(Context context) {
		return getStoredIconColor(context);
	}

	public static int getDefaultTintColor(Context context) {
		return getStoredIconColor(context);
	}

	public static int getCheckBoxTintColor(Context context) {
		return getStoredIconColor(context);
	}

	public static int getTextColor(Context context) {
		return getStoredIconColor(context);
	}

	public static int getSelectedThemeColor(Context context) {
		return getStoredIconColor(context);
	}

	/** The title bar colour, code 4. */
	public static int getBarColor(Context context) {
		return getStoredTitleBarColor(context);
	}

	/** The navigation (tab and bottom) bar colour, code 5. */
	public static int getTabBarColor(Context context) {
		return getStoredNavigationBarColor(context);
	}

	/**
	 * Bottom bar and background share the stored navigation bar colour with the tab bar.
	 */
	public static int getBottomBarColor(Context context) {
		return getStoredNavigationBarColor(context);
	}

	public static int getBackgroundColor(Context context) {
		return getStoredNavigationBarColor(context);
	}
	
}
