/*
 * Callback that receives the colour passed to BlfManager.notifyColorChanged.
 */
package com.garnelio.settings.theme;

public interface SettingsListener {
	
	public void onColorChanged(int newColor);

}
