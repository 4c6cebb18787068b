package com.garnelio.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.garnelio.connect.PhoneJNI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetworkStatusHelperTest {

	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
	}

	private void connect(int type, int subtype) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				type, subtype, true, NetworkInfo.State.CONNECTED));
	}

	@Test
	public void mobileNetworkFollowsItsGenerationSetting() {
		connect(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
		assertTrue(NetworkStatusHelper.isModeEnabled(app));
		PrefsHelper.putDefaultBoolean(app, "g4_mode", false);
		assertFalse(NetworkStatusHelper.isModeEnabled(app));
		// a 3G network is still allowed while only 4G is off
		connect(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_HSPA);
		assertTrue(NetworkStatusHelper.isModeEnabled(app));
		PrefsHelper.putDefaultBoolean(app, "g2_mode", false);
		connect(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE);
		assertFalse(NetworkStatusHelper.isModeEnabled(app));
	}

	@Test
	public void wifiFollowsWifiModeAndTheSavedNetwork() {
		connect(ConnectivityManager.TYPE_WIFI, 0);
		WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		shadowOf(wm).setConnectionInfo(ShadowWifiInfo.newInstance());
		shadowOf(wm.getConnectionInfo()).setSSID("office");
		assertTrue(NetworkStatusHelper.isWifi(app));
		assertTrue(NetworkStatusHelper.isModeEnabled(app));

		PrefsHelper.putString(app, "wifi_ssid", "\"home\"");
		PrefsHelper.getAppPrefs(app).edit().putBoolean("use_save_wifi_only", true).commit();
		assertFalse(NetworkStatusHelper.isModeEnabled(app));
		PrefsHelper.putString(app, "wifi_ssid", wm.getConnectionInfo().getSSID());
		assertTrue(NetworkStatusHelper.isModeEnabled(app));

		PrefsHelper.putDefaultBoolean(app, "wifi_mode", false);
		assertFalse(NetworkStatusHelper.isModeEnabled(app));
	}

	@Test
	public void noNetworkIsNotAllowedAndAChangeRestartsTheStack() {
		connect(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
		NetworkStatusHelper.updateNetworkState(app, true);
		int restarts = restarts();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		assertFalse(NetworkStatusHelper.isModeEnabled(app));
		NetworkStatusHelper.updateNetworkState(app, false);
		assertEquals(restarts + 1, restarts());
		// unchanged state: nothing to tell the stack
		NetworkStatusHelper.updateNetworkState(app, false);
		assertEquals(restarts + 1, restarts());
	}

	private int restarts() {
		int n = 0;
		for (Object[] s : PhoneJNI.instance().sentSignals()) {
			if ("restart_service".equals(s[0])) {
				n++;
			}
		}
		return n;
	}
}
