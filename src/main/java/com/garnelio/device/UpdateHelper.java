package com.garnelio.device;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The installed app's version, as the manifest's versionName gives it.
 */
public class UpdateHelper {

	/**
	 * Returns "" when the package cannot be read.
	 */
	public static String getVersionName(Context context) {
		try {
			// Flag 0 asks for no extra package data. versionName is null when the manifest sets
			// none.
			String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			return versionName != null ? versionName : "";
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}
}
