package com.garnelio.settings.ui;

import android.os.Bundle;
import android.preference.PreferenceGroup;
import android.view.View;

import com.garnelio.R;
import com.garnelio.settings.preference.RadioGroupPreference;

/**
 * Base class for preference screens that have a confirm button which calls onSave.
 */
public abstract class SaveActionFragment extends MyPreferenceFragment {

  private boolean listenerAttached;
  private View.OnClickListener saveClickListener = new SaveClickListener(this);

  protected void onSave() {
  }

  /** Runs before onSave: closes the keyboard so the edited fields are final. */
  protected void prepareSave() {
    hideKeyboardIfFocused();
  }

  /** Runs when onSave has applied the values. */
  protected void completeSave() {
    onSaveDone();
  }
  
  @Override
  public void setRightOptionVisible(boolean visible) {
    super.setRightOptionVisible(visible);
    // With the button hidden, the first preference of the screen, when it is a
    // RadioGroupPreference, gets a selection listener instead. listenerAttached is never set, so
    // each call attaches a new listener.
    if (!visible && !listenerAttached) {
      // Assumes the first preference is a PreferenceGroup; the cast fails for any other type.
      PreferenceGroup p = (PreferenceGroup) getPreferenceScreen().getPreference(0);
      if (p instanceof RadioGroupPreference) {
        ((RadioGroupPreference) p).setSelectionListener(new SaveActionListener(this));
      }
    }
  }
  
  public void onSaveDone() {
    // A choice is stored when it is made, the way the screen stores it when hidden.
    onHiddenChanged(true);
  }
  
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    setRightOption(R.drawable.tab_ok, saveClickListener);
  }

}
