/*
 * Chooses the output gain from three radio options mapped to 6, 0 and -6, stored under
 * "output_gain". onViewCreated reads the stored gain, default 0, records it as originalGain and
 * checks the matching option. When the screen is hidden, the checked option is turned back into a
 * gain and, if it differs from originalGain, stored and passed to PhoneJNI. With the save option
 * hidden, SaveActionFragment can call onSaveDone, which runs the same hidden-screen path.
 */
package com.garnelio.settings.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.garnelio.R;
import com.garnelio.common.PrefsHelper;
import com.garnelio.connect.PhoneJNI;
import com.garnelio.settings.preference.RadioPreference;

public class OutputGainFragment extends SaveActionFragment {
  private RadioPreference level1Preference;
  private RadioPreference level2Preference;
  private RadioPreference level3Preference;
  private int selectedGain;
  private int originalGain;

  /**
   * Maps the stored gain to its label; a gain other than 6, 0 or -6, or a null context, gives "".
   */
  static public String getGainLabel(Context context) {
    String label = "";
    if (context != null) {
      int gain = PrefsHelper.getAppInt(context, "output_gain", 0);
      if (6 == gain) {
        label = context.getString(R.string.gain_level_1);
      } else if (0 == gain) {
        label = context.getString(R.string.gain_level_2);
      } else if (-6 == gain) {
        label = context.getString(R.string.gain_level_3);
      }
    }
    return label;
  }

  @Override
  protected String getTitle() {
    return getString(R.string.output_gain);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    addPreferencesFromResource(R.xml.output_gain);
    level1Preference = (RadioPreference) findPreference("output_gain_level_1");
    level2Preference = (RadioPreference) findPreference("output_gain_level_2");
    level3Preference = (RadioPreference) findPreference("output_gain_level_3");
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    if (hidden) {
      // With no option checked the gain falls back to 0.
      selectedGain = 0;
      if (level1Preference.isChecked()) {
        selectedGain = 6;
      } else if (level2Preference.isChecked()) {
        selectedGain = 0;
      } else if (level3Preference.isChecked()) {
        selectedGain = -6;
      }
      // originalGain is only set in onViewCreated, so the comparison is against the gain at view
      // creation, not the last one stored.
      if (selectedGain != originalGain) {
        PrefsHelper.putInt(getActivity(), "output_gain", selectedGain);
        // Sets the PhoneJNI field and also calls setOutputGain with the new gain.
        PhoneJNI.instance().mOutputGain = selectedGain;
        PhoneJNI.instance().setOutputGain(0, selectedGain);
      }
    }
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    selectedGain = PrefsHelper.getAppInt(getActivity(), "output_gain", 0);
    originalGain = selectedGain;
    if (6 == selectedGain) {
      level1Preference.setChecked(true);
    } else if (0 == selectedGain) {
      level2Preference.setChecked(true);
    } else if (-6 == selectedGain) {
      level3Preference.setChecked(true);
    }
    // Hides the save option; in SaveActionFragment this also gives a first preference of type
    // RadioGroupPreference a SaveActionListener.
    setRightOptionVisible(false);
  }

}
