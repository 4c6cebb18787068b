/*
 * Top-level settings screen built from new_settings_fragment. The "exit" preference gets an
 * ExitPreferenceListener. showExitDialog builds a yes/no quit confirmation titled with that
 * preference's title and wires its buttons to ExitConfirmListener and ExitCancelListener. The
 * dialog is kept in a field so onHiddenChanged can dismiss it when the screen is hidden.
 */
package com.garnelio.settings.ui;

import android.app.AlertDialog;
import android.os.Bundle;
import android.preference.Preference;
import android.view.View;

import com.garnelio.R;

public class NewSettingsFragment extends MyPreferenceFragment {

  private Preference exitPreference;
  AlertDialog exitDialog;

  /**
   * Needs onCreate to have run, since the title comes from exitPreference.
   */
  final void showExitDialog() {
    exitDialog = new AlertDialog.Builder(getActivity())
        .setTitle(exitPreference.getTitle())
        .setMessage(R.string.quit_confirmation)
        .setPositiveButton(R.string.yes, new ExitConfirmListener(this))
        .setNegativeButton(R.string.no, new ExitCancelListener(this))
        .create();
    exitDialog.show();
  }

  @Override
  protected String getTitle() {
    return getResources().getString(R.string.settings);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    addPreferencesFromResource(R.xml.new_settings_fragment);
    exitPreference = findPreference("exit");
    exitPreference.setOnPreferenceClickListener(new ExitPreferenceListener(this));
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    // exitDialog stays null until the dialog is first shown.
    if (hidden && exitDialog != null && exitDialog.isShowing()) {
      exitDialog.dismiss();
    }
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    setBackOption(false);
  }

}
