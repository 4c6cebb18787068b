/*
 * Runnable that asks the edit preference it was built with to hide the keyboard.
 */
package com.garnelio.settings.preference;

class SimpleEditRefreshTask implements Runnable {

    final SimpleEditPreference preference;

    SimpleEditRefreshTask(SimpleEditPreference preference) {
        this.preference = preference;
    }

    @Override
    public void run() {

        preference.hideKeyboard();
    }
}
