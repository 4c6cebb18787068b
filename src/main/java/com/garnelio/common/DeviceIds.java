/*
 * Produces one device identifier per process and caches it in the public static uniqueId. The
 * first call tries the telephony device ID and then ANDROID_ID. If both fail, it hashes a digit
 * string built from Build fields together with the WLAN and Bluetooth MAC addresses. Later calls
 * return the cached value without checking again.
 */
package com.garnelio.common;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DeviceIds {
	public static String uniqueId = "";
	
	private static String getBluetoothMac() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		String address = adapter == null ? null : adapter.getAddress();
		Logger.log("BTMAC:" + address);
		return address;
	}
	
	public static String getUniqueId(Context ctx) {
		// Once uniqueId is non-empty it is returned as is, including a value assigned from outside
		// this class.
		if (TextUtils.isEmpty(uniqueId)) {
			try {
				TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
				String temp = null;
				try {
					temp = tm.getDeviceId();
				} catch (Exception e) {
					e.printStackTrace();
				}
				Logger.log("imei:" + temp);
				if (TextUtils.isEmpty(temp)) {
					temp = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
					Logger.log("androidId:" + temp);
					// An empty ANDROID_ID, or one equal to this fixed value, is not accepted,
					// which leaves the hashed fallback.
					if (!TextUtils.isEmpty(temp) && !"9774d56d682e549c".equals(temp)) {
						uniqueId = temp;
					} 
				} else {
					uniqueId = temp;
				}
			} catch (Exception e) {
					e.printStackTrace();
			}
			
			if (TextUtils.isEmpty(uniqueId)) {
				uniqueId = generateHashedId(ctx);
			}
		}
		Logger.log("UniqueId:" + uniqueId);
		return uniqueId;
	}
	
	private static String getBuildShortId() {
    	String modId = "35";

		// Appends the last digit of each field's length, 13 digits after "35"; a BRAND of "google"
		// contributes 6.
		modId += Build.BOARD.length() % 10; 
		modId += Build.BRAND.length() % 10; 
		modId += Build.CPU_ABI.length() % 10; 
		modId += Build.DEVICE.length() % 10; 
		modId += Build.DISPLAY.length() % 10; 
		modId += Build.HOST.length() % 10; 
		modId += Build.ID.length() % 10; 
		modId += Build.MANUFACTURER.length() % 10; 
		modId += Build.MODEL.length() % 10; 
		modId += Build.PRODUCT.length() % 10; 
		modId += Build.TAGS.length() % 10; 
		modId += Build.TYPE.length() % 10; 
		modId += Build.USER.length() % 10; //13 digits
		Logger.log("DevIDShort:" + modId);
		return modId;
	}
	    
    private static String generateHashedId(Context ctx) {
    	StringBuilder modId = new StringBuilder();
    	 
    	modId.append(getBuildShortId()) ;
    	// StringBuilder appends a null MAC address as the four letters null.
    	modId.append(getWlanMac(ctx));
    	modId.append(getBluetoothMac()); 
   	 
    	String temp = modId.toString();
    	MessageDigest m=null;	
    	try {
			m = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e1) {
			e1.printStackTrace();
		}	
		m.update(temp.getBytes(),0,temp.length());
		String hashed = new String();
		byte[] bs=m.digest();
		int digest = 0;		
		// Each digest byte becomes two zero-padded lowercase hex digits, giving 32 characters. The
		// middle 16 (indexes 8 to 23) are kept and uppercased.
		for(int i=0;i<bs.length;i++)
		{
			digest = bs[i]&0xFF;
			if(digest<=0x0f)
				hashed += "0";
			hashed +=Integer.toHexString(digest);
		}
		String id = hashed.substring(8, 24).toUpperCase();
    	return id;
    }
    
    private static String getWlanMac(Context ctx) {
    	WifiManager wm = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
    	WifiInfo wi = wm.getConnectionInfo();
    	String wlanMac = wi.getMacAddress();
    	Logger.log("WLANMAC:" + wlanMac);
 
        return wlanMac;
    }
}
