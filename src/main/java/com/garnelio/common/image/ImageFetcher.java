/*
 * Loads bitmaps for ImageViews on a shared thread pool. loadImage first checks the memory cache;
 * on a miss, a pooled task waits while work is paused, then fetches bytes from pendingWrites, the
 * disk directory or HTTP, decodes a downsampled bitmap, caches it, and posts it to the main
 * thread. Downloaded bytes stay in pendingWrites until flushCache writes them to disk, and
 * readDisk consults that map before the disk. Until setImageCache runs, the memory cache is
 * skipped and flushCache drops pending bytes without writing them.
 */
package com.garnelio.common.image;

import android.app.FragmentManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.garnelio.common.ThreadPools;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads images from URLs into ImageViews off the main thread, through a memory cache and a disk
 * cache (files named by the URL's hash; downloads are written to disk on flushCache/close).
 */
public class ImageFetcher {
	/**
	 * Results are posted through the main looper because ImageView may only be changed on the main
	 * thread.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Monitor that guards pauseWork; paused tasks wait on it and setPauseWork notifies through it.
	 */
	private final Object pauseLock = new Object();
	/**
	 * Bytes downloaded but not yet on disk, keyed by URL and guarded by the map's own monitor;
	 * readDisk reads it and flushCache drains it.
	 */
	private final Map<String, byte[]> pendingWrites = new HashMap<String, byte[]>();
	private LruCache<String, Bitmap> memoryCache;
	private File diskCacheDir;
	private int imageWidth;
	private int imageHeight;
	private boolean pauseWork;
	/**
	 * Volatile so pool threads see an exit request without holding pauseLock.
	 */
	private volatile boolean exitTasksEarly;

	/**
	 * Only sets a square target size; both caches stay null until setImageCache is called.
	 */
	public ImageFetcher(Context context, int imageSize) {
		setImageSize(imageSize, imageSize);
	}

	public void setImageCache(FragmentManager fragmentManager, ImageCacheParams params) {
		// sizeOf counts bitmap bytes, so memCacheSize is a byte budget, not an entry count.
		memoryCache = new LruCache<String, Bitmap>(params.memCacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount();
			}
		};
		diskCacheDir = params.diskCacheDir;
		// Creates the directory when absent so flushCache's FileOutputStream has a parent.
		diskCacheDir.mkdirs();
	}

	public void setImageSize(int width, int height) {
		imageWidth = width;
		imageHeight = height;
	}

	public void loadImage(final String url, final ImageView imageView) {
		if (url == null) {
			return;
		}
		// The tag is set before any early return, so a slower result for an earlier URL on a
		// recycled view sees a different tag and is dropped.
		imageView.setTag(url);
		Bitmap cached = memoryCache == null ? null : memoryCache.get(url);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		ThreadPools.executeCached(new Runnable() {
			@Override
			public void run() {
				synchronized (pauseLock) {
					// The condition is rechecked after each wake; setExitTasksEarly clears the
					// pause and notifies, so waiting tasks also leave when exit is requested.
					while (pauseWork && !exitTasksEarly) {
						try {
							pauseLock.wait();
						} catch (InterruptedException e) {
							// An interrupted task abandons the load without fetching.
							return;
						}
					}
				}
				if (exitTasksEarly) {
					return;
				}
				final Bitmap bitmap = fetch(url);
				// The exit flag is checked again because fetch can take long; a null bitmap means
				// an IO failure or undecodable bytes.
				if (bitmap == null || exitTasksEarly) {
					return;
				}
				if (memoryCache != null) {
					memoryCache.put(url, bitmap);
				}
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						// Example: a view asks for A, then is reused for B; when A arrives the tag
						// is B, so A is not shown.
						if (url.equals(imageView.getTag())) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	private Bitmap fetch(String url) {
		try {
			byte[] data = readDisk(url);
			if (data == null) {
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				try {
					data = readAll(conn.getInputStream());
				} finally {
					conn.disconnect();
				}
				synchronized (pendingWrites) {
					pendingWrites.put(url, data);
				}
			}
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			// Bounds-only pass fills outWidth and outHeight without allocating pixels.
			BitmapFactory.decodeByteArray(data, 0, data.length, opts);
			int sample = 1;
			// Doubles the sample while the next halving still meets both targets; a target of zero
			// disables it. Example: 1000x800 source, 200x200 target: 2 passes (500x400), 4 passes
			// (250x200), 8 fails (125), so sample is 4.
			while (imageWidth > 0 && imageHeight > 0
					&& opts.outWidth / (sample * 2) >= imageWidth && opts.outHeight / (sample * 2) >= imageHeight) {
				sample *= 2;
			}
			opts.inJustDecodeBounds = false;
			opts.inSampleSize = sample;
			return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	private File diskFile(String url) {
		// Null when no cache directory is set, which makes readDisk and flushCache skip the disk.
		return diskCacheDir == null ? null : new File(diskCacheDir, Integer.toHexString(url.hashCode()));
	}

	private byte[] readDisk(String url) throws IOException {
		synchronized (pendingWrites) {
			// Unflushed downloads are served from memory, so a repeat load does not download again
			// before a flush.
			if (pendingWrites.containsKey(url)) {
				return pendingWrites.get(url);
			}
		}
		File file = diskFile(url);
		// readAll closes the file stream.
		return file != null && file.exists() ? readAll(new FileInputStream(file)) : null;
	}

	/**
	 * Reads to end of stream in 4096-byte chunks and closes the stream even when a read throws.
	 */
	private static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	public void setPauseWork(boolean pause) {
		synchronized (pauseLock) {
			pauseWork = pause;
			if (!pause) {
				// Only unpausing wakes waiters; notifyAll releases every waiting task at once.
				pauseLock.notifyAll();
			}
		}
	}

	public void setExitTasksEarly(boolean exit) {
		exitTasksEarly = exit;
		// Unpauses so tasks waiting in loadImage wake, see the flag and return.
		setPauseWork(false);
	}

	/**
	 * Writes each entry while holding the map's lock, so readDisk and fetch block until it
	 * finishes; a failed write is printed and the loop continues.
	 */
	public void flushCache() {
		synchronized (pendingWrites) {
			for (Map.Entry<String, byte[]> entry : pendingWrites.entrySet()) {
				File file = diskFile(entry.getKey());
				if (file == null) {
					continue;
				}
				try {
					FileOutputStream out = new FileOutputStream(file);
					try {
						out.write(entry.getValue());
					} finally {
						out.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// Cleared even after failed or skipped writes, so those bytes are dropped.
			pendingWrites.clear();
		}
	}

	public void close() {
		// Pending bytes are written before the memory cache is emptied.
		flushCache();
		if (memoryCache != null) {
			memoryCache.evictAll();
		}
	}
}
