/*
 * Callback with no arguments, used to report that a radio group's selection changed.
 */
package com.garnelio.settings.preference;

public interface OnGroupChangeListener {

    public void onGroupChanged();
}
