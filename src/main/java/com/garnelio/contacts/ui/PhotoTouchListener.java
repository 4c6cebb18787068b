/*
 * Callback pair: onScaleChanged receives an int and two floats, and onReset takes no arguments.
 */
package com.garnelio.contacts.ui;

public interface PhotoTouchListener {

    public void onScaleChanged(int x, float y, float z);

    public void onReset();

}
