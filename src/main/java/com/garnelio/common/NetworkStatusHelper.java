package com.garnelio.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.garnelio.connect.PhoneJNI;

/**
 * Whether the current network is one the user allows (settings "g2_mode", "g3_mode", "g4_mode",
 * "wifi_mode", all on by default; with "use_save_wifi_only", Wi-Fi only on the saved "wifi_ssid"),
 * and restarting the stack when that answer changes.
 */
public class NetworkStatusHelper {

	/** The last answer of isModeEnabled acted on; null before the first check. */
	private static Boolean networkAllowed;

	public static void registerNetworkReceiver(Context context) {
		// Registered on the application context so it outlives any activity.
		context.getApplicationContext().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Connectivity changes do not force a restart, so the stack restarts only when the
				// answer flips.
				updateNetworkState(context, false);
			}
		}, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	public static boolean isModeEnabled(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// With no connected network, nothing is allowed.
		if (info == null || !info.isConnected()) {
			return false;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			if (!PrefsHelper.getDefaultBoolean(context, "wifi_mode", true)) {
				return false;
			}
			String savedSsid = PrefsHelper.getWifiSsid(context);
			// The saved-network rule applies only when an SSID is saved. With none, any Wi-Fi is
			// allowed.
			if (PrefsHelper.isUseSaveWifiOnly(context) && !TextUtils.isEmpty(savedSsid)) {
				WifiInfo wifiInfo = getWifiInfo(context);
				// getSSID returns a UTF-8 name in double quotes, so the saved value matches only
				// if stored in that quoted form.
				return wifiInfo != null && savedSsid.equals(wifiInfo.getSSID());
			}
			return true;
		}
		if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
			return PrefsHelper.getDefaultBoolean(context, mobileModeKey(info.getSubtype()), true);
		}
		// Other network types, such as Ethernet, are always allowed.
		return true;
	}

	/**
	 * The setting that allows a mobile network of this subtype: 2G, 3G, or 4G for LTE and every
	 * other (newer or unknown) subtype.
	 */
	private static String mobileModeKey(int subtype) {
		switch (subtype) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_IDEN:
		case TelephonyManager.NETWORK_TYPE_GSM:
			return "g2_mode";
		case TelephonyManager.NETWORK_TYPE_UMTS:
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
		case TelephonyManager.NETWORK_TYPE_HSDPA:
		case TelephonyManager.NETWORK_TYPE_HSUPA:
		case TelephonyManager.NETWORK_TYPE_HSPA:
		case TelephonyManager.NETWORK_TYPE_EHRPD:
		case TelephonyManager.NETWORK_TYPE_HSPAP:
		case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
			return "g3_mode";
		default:
			return "g4_mode";
		}
	}

	public static boolean isWifi(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// This ignores the user's network settings and only reports the connection type.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public static WifiInfo getWifiInfo(Context context) {
		WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		return wm != null ? wm.getConnectionInfo() : null;
	}

	/**
	 * After the network settings change: the stack is restarted under the new rule.
	 */
	public static void refreshNetworkState(Context context) {
		updateNetworkState(context, true);
	}

	/**
	 * Restarts the stack when the network became allowed or disallowed since the last check, or
	 * always when force is set.
	 */
	public static void updateNetworkState(Context context, boolean force) {
		boolean allowed = isModeEnabled(context);
		// The first call always restarts, because networkAllowed starts as null.
		if (!force && networkAllowed != null && networkAllowed == allowed) {
			return;
		}
		// The new answer is stored before the restart, so a broadcast arriving during it compares
		// against the new state.
		networkAllowed = allowed;
		PhoneJNI.instance().restartPhoneService();
	}
}
