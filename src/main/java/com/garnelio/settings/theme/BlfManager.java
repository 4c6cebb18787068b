/*
 * Keeps a static set of SettingsListener objects and passes each new colour to every one; adding
 * the same listener twice keeps one entry.
 */
package com.garnelio.settings.theme;

import java.util.HashSet;
import java.util.Set;

public class BlfManager {
	
	private static Set<SettingsListener> listeners = new HashSet<SettingsListener>();
	
	public static void notifyColorChanged(int newColor) {
		// Copying to an array first lets a listener remove itself during its callback.
		Object[] currentListeners = listeners.toArray();
		for (int i = 0; i < currentListeners.length; i++) {
			((SettingsListener)currentListeners[i]).onColorChanged(newColor);
		}
	}
	
	public static void addListener(SettingsListener listener) {
		listeners.add(listener);
	}
	
	public static void removeListener(SettingsListener listener) {
		listeners.remove(listener);
	}

}
