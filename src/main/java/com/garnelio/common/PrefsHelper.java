/*
 * Reads and writes settings in two private SharedPreferences files, an app file and a default
 * file. Each method is bound to one file, so a value must be read through a method bound to the
 * file that wrote it. Most methods check the context: when it is null, getters return their
 * default and writers do nothing. Every write goes through an editor and commit(), which writes
 * synchronously on the calling thread. Typed wrappers cover do-not-disturb mode and times,
 * delimited string sets, notification and ring defaults, and bulk writes and removals.
 */
package com.garnelio.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class PrefsHelper {
	
	/**
	 * File used by the App-named getters, putInt, removeKeys, removeKey and the notification,
	 * ring, bug-report and BLF switch settings.
	 */
	private final static String SHAREDPREFERENCE_APP = "com.garnelio_preferences"; // 应用程序的SP
	/**
	 * File used by the Default-named methods, putString, the string-set helpers, the
	 * do-not-disturb values and the bulk boolean write.
	 */
	private final static String SHAREDPREFERENCE_DEFAULT = "default_sharepreference"; // 默认的SP
	/**
	 * Mode returned by getDndMode when none has been stored.
	 */
	public final static int DEFAULT_DND_MODE = 1;
	
	public static boolean getAppBoolean(Context context, String key, boolean defValue) {
		if (context != null) {
			return getAppPrefs(context).getBoolean(key, defValue);
		}
		return defValue;
	}
	
	public static String getAppString(Context context, String key, String defVal) {
		if (context != null) {
			return getAppPrefs(context).getString(key, defVal);
		}
		return defVal;
	}
	
	public static int getAppInt(Context context, String key, int defVal) {
		if (context != null) {
			return getAppPrefs(context).getInt(key, defVal);
		}
		return defVal;
	}
	
	/**
	 * Writes to the app file, so getAppInt reads the value back and getDefaultInt does not.
	 */
	public static void putInt(Context context, String key, int value) {
		if (context != null) {
			SharedPreferences.Editor editor = getAppPrefs(context).edit();
			editor.putInt(key, value);
			editor.commit();
		}
	}
	
	/**
	 * This writes to the default file, so getAppString will not read the value back. Use
	 * getDefaultString instead.
	 */
	public static void putString(Context context, String key, String value) {
		if (context != null) {
			SharedPreferences.Editor editor = getDefaultPrefs(context).edit();
			editor.putString(key, value);
			editor.commit();
		}
	}
	
	public static String getDefaultString(Context context, String key, String defVal) {
		if (context != null) {
			return getDefaultPrefs(context).getString(key, defVal);
		}
		return defVal;
	}
	
	public static boolean getDefaultBoolean(Context context, String key, boolean defVal) {
		if (context != null) {
			return getDefaultPrefs(context).getBoolean(key, defVal);
		}
		return defVal;
	}
	
	public static void putDefaultInt(Context context, String key, int value) {
		if (context != null) {
			SharedPreferences.Editor editor = getDefaultPrefs(context).edit();
			editor.putInt(key, value);
			editor.commit();
		}
	}
	
	public static int getDefaultInt(Context context, String key, int defVal) {
		if (context != null) {
			return getDefaultPrefs(context).getInt(key, defVal);
		}
		return defVal;
	}
	
	public static void putDefaultBoolean(Context context, String key, boolean value) {
		if (context != null) {
			SharedPreferences.Editor editor = getDefaultPrefs(context).edit();
			editor.putBoolean(key, value);
			editor.commit();
		}
	}

	/**
	 * Do-not-disturb mode and times live in the default file; times are kept as strings and
	 * default to "00:00".
	 */
	public static void setDndMode(Context context, int type) {
		putDefaultInt(context, "dnd_mode", type);
	}
	
	public static int getDndMode(Context context) {
		return getDefaultInt(context, "dnd_mode", DEFAULT_DND_MODE);
	}
	
	public static void setDndStartTime(Context context, String type) {
		putString(context, "dnd_start_time", type);
	}
	
	public static String getDndStartTime(Context context) {
		return getDefaultString(context, "dnd_start_time", "00:00");
	}
	
	public static void setDndEndTime(Context context, String type) {
		putString(context, "dnd_end_time", type);
	}
	
	public static String getDndEndTime(Context context) {
		return getDefaultString(context, "dnd_end_time", "00:00");
	}
	
	public static SharedPreferences getDefaultPrefs(Context context) {
		return context.getSharedPreferences(SHAREDPREFERENCE_DEFAULT, Context.MODE_PRIVATE);
	}

	public static SharedPreferences getAppPrefs(Context context) {
		return context.getSharedPreferences(SHAREDPREFERENCE_APP, Context.MODE_PRIVATE);
	}

	public static boolean getNotificationAlways(Context context) {
		if (context != null) {
			SharedPreferences sp = getAppPrefs(context);
			// When the key is missing, true is stored and returned, so the first read also seeds
			// the setting; later reads return the stored value.
			if (sp.contains("notification_always") == false) {
				// 未设置时保存默认值
				SharedPreferences.Editor editor = sp.edit();
				editor.putBoolean("notification_always", true);
				editor.commit();
			} else {
				return getAppBoolean(context, "notification_always", true);
			}
		}
		return true;
	}

	public static void putStringSet(Context context, String key, Set<String> number) {
		if (context != null) {
			// Entries are joined with the four-character sequence @#$% and read back by
			// getStringSet with the same sequence escaped as a regex; {"101", "102"} is stored as
			// "101@#$%102".
			String str = CommonUtils.join(number, "@#$%");
			putString(context, key, str);
		}
	}

	/**
	 * BLF numbers are stored in the default file, while getBlfSwitch reads the app file.
	 */
	public static Set<String> getBlfNumbers(Context context, Set<String> defNumbers) {
		return getStringSet(context, "blf_numbers", defNumbers);
	}

	public static Set<String> getStringSet(Context context, String key, Set<String> def) {
		if (context != null) {
			String str = PrefsHelper.getDefaultString(context, key, "");
			// An empty or missing stored string returns def, so a stored empty set reads back as
			// def rather than as an empty set. An entry containing the delimiter would come back
			// split in two.
			if (!TextUtils.isEmpty(str)) {
				return CommonUtils.splitToSet(str, "\\@\\#\\$\\%");
			}
		}
		return def;
	}

	public static boolean getBlfSwitch(Context context, boolean def) {
		return getAppBoolean(context, "blf_switch", def);
	}

	public static boolean getRingVibrator(Context context) {
		if (context != null) {
			SharedPreferences sp = getAppPrefs(context);
			// Same store-on-first-read pattern as getNotificationAlways, for the ring_vibrator
			// key.
			if (sp.contains("ring_vibrator") == false) {
				// 未设置时保存默认值
				SharedPreferences.Editor editor = sp.edit();
				editor.putBoolean("ring_vibrator", true);
				editor.commit();
			} else {
				return getAppBoolean(context, "ring_vibrator", true);
			}
		}
		return true;
	}

	public static void initDefaultSettings(Context context) {
		SharedPreferences appPrefs = getAppPrefs(context);
		// Seeds both keys with true in one commit and leaves existing values untouched; requires a
		// non-null context.
		if (appPrefs.contains("ring_vibrator") == false || appPrefs.contains("report_bugs") == false) {
			SharedPreferences.Editor editor = appPrefs.edit();
			if (appPrefs.contains("ring_vibrator") == false) {
				editor.putBoolean("ring_vibrator", true);
			} 
			
			if(appPrefs.contains("report_bugs") == false){
				editor.putBoolean("report_bugs", true);
			}
			editor.commit();
		}
	}

	public static boolean getReportBugs(Context context){
		// Defaults to false when the key is absent, but after initDefaultSettings the stored value
		// is true.
		return context != null ? getAppBoolean(context, "report_bugs", false) : false;
	}
	
	public static void putBooleans(Context ctx, Map<String, Boolean> kvs) {
		if (ctx == null || kvs == null || kvs.isEmpty()) {
			return;
		}
		// All entries go into the default file with a single commit.
		SharedPreferences.Editor editor = getDefaultPrefs(ctx).edit();
		for (Map.Entry<String, Boolean> entry: kvs.entrySet()) {
			editor.putBoolean(entry.getKey(), entry.getValue());
		}
		editor.commit();
	}
	
	public static void removeAllKeys(Context ctx, String[] keys) {
		if (ctx == null || keys == null || keys.length <= 0) {
			return;
		}
		
		SharedPreferences.Editor editor = getDefaultPrefs(ctx).edit();
		for (String key : keys) {
			editor.remove(key);
		}
		editor.commit();
	}
	
	/**
	 * Unlike removeAllKeys, this removes the keys from the app file.
	 */
	public static void removeKeys(Context ctx, List<String> keys) {
		if (ctx == null || keys == null || keys.isEmpty()) {
			return;
		}
		
		SharedPreferences.Editor editor = getAppPrefs(ctx).edit();
		for (String key : keys) {
			editor.remove(key);
		}
		editor.commit();
	}

    public static String getWifiSsid(Context context){
    	return context != null ? getDefaultString(context, "wifi_ssid", "" ) : "";
    }
    
    /**
     * 是否使用wifi下使用
     */
    public static boolean isUseSaveWifiOnly(Context context){
    	return context != null ? getAppBoolean(context, "use_save_wifi_only", false) : false;
    }
    
    public static boolean isDialEditSettings(Context ctx){
    	return ctx != null ? getAppBoolean(ctx, "dial_edit_settings", false) : false;
    }
    
    public static void removeDefaultKey(Context context, String key) {
		// A null or empty key is ignored.
		if (context != null && key != null && !key.isEmpty()) {
			SharedPreferences.Editor editor = getDefaultPrefs(context).edit();
			editor.remove(key);
			editor.commit();
		}
	}
    
    public static void removeAppKey(Context context, String key) {
		if (context != null) {
			SharedPreferences.Editor editor = getDefaultPrefs(context).edit();
			editor.remove(key);
			editor.commit();
		}
	}
    
    public static void removeKey(Context context, String key) {
		if (context != null) {
			SharedPreferences.Editor editor = getAppPrefs(context).edit();
			editor.remove(key);
			editor.commit();
		}
	}
}
