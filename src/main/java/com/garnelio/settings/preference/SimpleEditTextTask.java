/*
 * Runnable that asks the edit-text preference it was built with to hide the keyboard.
 */
package com.garnelio.settings.preference;

class SimpleEditTextTask implements Runnable {

    final SimpleEditTextPreference preference;

    SimpleEditTextTask(SimpleEditTextPreference preference) {
        this.preference = preference;
    }

    @Override
    public void run() {

        preference.hideKeyboard();
    }
}
