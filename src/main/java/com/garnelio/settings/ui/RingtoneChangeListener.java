/*
 * Updates the ringtone preference's summary from the newly chosen ringtone URI string, then saves
 * that string through the account-edit fragment.
 */
package com.garnelio.settings.ui;

import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.Preference;
import android.text.TextUtils;

import com.garnelio.R;
import com.garnelio.common.Logger;

class RingtoneChangeListener implements Preference.OnPreferenceChangeListener {
  final AccountEditFragment fragment;

  RingtoneChangeListener(AccountEditFragment accountEditFragment) {
    this.fragment = accountEditFragment;
  }

  @Override
  public boolean onPreferenceChange(Preference preference, Object newValue) {

    String filePath = (String) newValue;

    Logger.log("contentUriToPath:" + filePath);

    // TextUtils.isEmpty treats null and "" alike, so both show the silence summary.
    if (!TextUtils.isEmpty(filePath)) {
      Uri uri = Uri.parse(filePath);
      Ringtone ringtone = RingtoneManager.getRingtone(fragment.getActivity(), uri);

      // getRingtone can return null for a URI it cannot resolve; the summary is then cleared
      // rather than left stale.
      if (ringtone != null) {
        fragment.ringtonePreference.setSummary(ringtone.getTitle(fragment.getActivity()));
      } else {
        fragment.ringtonePreference.setSummary("");
      }
    } else {
      fragment.ringtonePreference.setSummary(R.string.silence_ringtone);
    }

    // The raw string is saved even when empty, so a silent choice is stored as well.
    fragment.saveRingtone(filePath);

    return true;
  }
}
