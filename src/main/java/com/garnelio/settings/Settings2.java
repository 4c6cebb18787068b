package com.garnelio.settings;

/**
 * The name some callers use for the theme settings in settings.theme.
 */
public class Settings2 {

	/**
	 * An empty subclass that adds no behavior. A plain theme.ThemeSettings is not an instance of
	 * it.
	 */
	public static class ThemeSettings extends com.garnelio.settings.theme.ThemeSettings {
	}

	public interface SettingsListener extends com.garnelio.settings.theme.SettingsListener {
	}

}
