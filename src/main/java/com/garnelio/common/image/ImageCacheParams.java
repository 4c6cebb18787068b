package com.garnelio.common.image;

import android.content.Context;

import java.io.File;

/**
 * Where and how large the image cache is: a folder in the app's cache dir, and the share of the
 * app's memory the in-memory cache may take.
 */
public class ImageCacheParams {
	final File diskCacheDir;
	/**
	 * 1048576 bytes (1 MiB) until setCacheSizePercent is called.
	 */
	int memCacheSize = 1024 * 1024;

	public ImageCacheParams(Context context, String uniqueName) {
		diskCacheDir = new File(context.getCacheDir(), uniqueName);
	}

	public void setCacheSizePercent(float percent) {
		// percent is a fraction of the heap limit: 0.25 of a 268435456-byte heap gives 67108864
		// bytes.
		memCacheSize = Math.round(percent * Runtime.getRuntime().maxMemory());
	}
}
