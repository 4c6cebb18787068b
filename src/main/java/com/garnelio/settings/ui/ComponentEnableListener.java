/*
 * Turns one app component on or off through PackageManager as its switch preference changes. The
 * component and the PackageManager are fixed at construction.
 */
package com.garnelio.settings.ui;

import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.preference.Preference;

class ComponentEnableListener implements Preference.OnPreferenceChangeListener {
  final AdvanceSettingsFragment fragment;
  private final PackageManager packageManager;
  private final ComponentName componentName;

  ComponentEnableListener(AdvanceSettingsFragment advanceSettingsFragment,
      PackageManager packageManager, ComponentName componentName) {
    this.fragment = advanceSettingsFragment;
    this.packageManager = packageManager;
    this.componentName = componentName;
  }

  @Override
  public boolean onPreferenceChange(Preference preference, Object newValue) {    
    boolean enabled = (Boolean) newValue;

    // Checked maps to the enabled state and unchecked to the disabled state, never to the default
    // state. DONT_KILL_APP keeps the app's process running after the change.
    packageManager.setComponentEnabledSetting(componentName,
        enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
            PackageManager.DONT_KILL_APP);
    return true;
  }
}
