/*
 * Runnable that asks its edit preference to show the keyboard for that preference's own editText.
 */
package com.garnelio.settings.preference;

class SimpleEditSyncTask implements Runnable {

    final SimpleEditPreference preference;

    SimpleEditSyncTask(SimpleEditPreference preference) {
        this.preference = preference;
    }

    @Override
    public void run() {
        preference.showKeyboard(preference.editText);
    }
}
