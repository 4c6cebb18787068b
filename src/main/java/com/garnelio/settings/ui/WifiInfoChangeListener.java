/*
 * Gates a Wi-Fi-only switch on the current connection. Turning it on needs an active Wi-Fi link
 * with a non-empty BSSID and saves the SSID; turning it off removes that SSID and updates the
 * network state.
 */
package com.garnelio.settings.ui;

import android.net.wifi.WifiInfo;
import android.preference.Preference;
import android.text.TextUtils;

import com.garnelio.R;
import com.garnelio.common.NetworkStatusHelper;
import com.garnelio.common.PrefsHelper;

class WifiInfoChangeListener implements Preference.OnPreferenceChangeListener {

    final AdvanceSettingsFragment fragment;

    WifiInfoChangeListener(AdvanceSettingsFragment mainActivity) {
        this.fragment = mainActivity;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Returning false rejects the change and shows a wifiinfofail toast, so the switch stays
        // off when there is no Wi-Fi link or the BSSID is null or empty.
        boolean check = (Boolean) newValue;
        if (check) {
            if (!NetworkStatusHelper.isWifi(fragment.getActivity())) {
                fragment.showToast(R.string.wifiinfofail);
                return false;
            }

            WifiInfo wifiInfo = NetworkStatusHelper.getWifiInfo(fragment.getActivity());
            String bssid = "";
            if (wifiInfo != null) {
                bssid = wifiInfo.getBSSID();
            }

            if (wifiInfo != null && !TextUtils.isEmpty(bssid)) {
                // getSSID usually returns the name in double quotes, so a network named Office is
                // stored with its quotes and shown as Wi-Fi:"Office".
                String ssid = wifiInfo.getSSID();
                PrefsHelper.putString(fragment.getActivity(), "wifi_ssid", ssid);
                fragment.useWifiOnlyPref.setSummary("Wi-Fi:" + ssid);
                return true;
            } else {
                fragment.showToast(R.string.wifiinfofail);
                return false;
            }
        } else {
            // Switching off always succeeds: the saved SSID is removed, the summary is cleared,
            // and updateNetworkState is called with false.
            PrefsHelper.removeDefaultKey(fragment.getActivity(), "wifi_ssid");
            fragment.useWifiOnlyPref.setSummary("");
            NetworkStatusHelper.updateNetworkState(fragment.getActivity(), false);
            return true;
        }
    }

}
