/*
 * Declares an empty PreferenceFragment subclass with no members of its own.
 */
package com.garnelio.settings.ui;

import android.preference.PreferenceFragment;

public class SelectRegisterNumberFragment extends PreferenceFragment {

}
