/*
 * Methods a dialer host implements: showing or adding fragments, updating the input text, showing
 * or hiding the dialpad, showing contacts, and reading missed calls.
 */
package com.garnelio.phone.ui;

import android.app.Fragment;

public interface DialerCallback {
    void readMissedCall();
    void showFragment(Fragment fragment);
    void addFragment(Fragment fragment, boolean b);
    void updateInput(CharSequence text, boolean b);
    void showDialpad();
    void hideDialpad();
    void showContacts();
}
