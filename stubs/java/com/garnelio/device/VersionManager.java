/*
 * Stand-in for the vendor's update service (the app's update check). It never finds a newer
 * version: a check the user asked for says so in a toast; the check at start stays silent.
 */
package com.garnelio.device;

import android.content.Context;
import android.widget.Toast;

import com.garnelio.R;

public class VersionManager {

	private static VersionManager instance;

	private Context context;
	private Toast toast;

	private VersionManager(Context context) {
		this.context = context;
	}

	public static synchronized VersionManager getInstance(Context context) {
		if (instance == null) {
			instance = new VersionManager(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * userAsked: the user pressed "check for updates", so the answer is shown.
	 */
	public void checkUpdate(boolean userAsked) {
		if (userAsked) {
			toast = Toast.makeText(context, R.string.no_new_version, Toast.LENGTH_SHORT);
			toast.show();
		}
	}

	public void onStop() {
		if (toast != null) {
			toast.cancel();
			toast = null;
		}
	}
}
