package com.garnelio.contacts;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** File names and crop extras for a contact photo taken with the camera or picked and cropped. */
public class ContactFileUtil {

	/** A fresh name per capture, e.g. IMG_20261213_104500.jpg. */
	public static String createPhotoFileName() {
		return "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".jpg";
	}

	/** Where the camera writes the full picture: the shared camera folder. */
	public static String getPhotoPath(String fileName) {
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
		dir.mkdirs();
		return new File(dir, fileName).getAbsolutePath();
	}

	public static String getPhotoFilePath(String fileName) {
		return getPhotoPath(fileName);
	}

	public static String getPickedPhotoPath(Context context, String fileName) {
		return new File(photoDir(context), "picked_" + fileName).getAbsolutePath();
	}

	public static String getCroppedPhotoPath(Context context, String fileName) {
		return new File(photoDir(context), "cropped_" + fileName).getAbsolutePath();
	}

	private static File photoDir(Context context) {
		File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		if (dir == null) {
			dir = new File(context.getFilesDir(), "photos");
		}
		dir.mkdirs();
		return dir;
	}

	/** Square crop of the given size, written to output rather than returned in the intent. */
	public static void addCropExtras(Intent intent, Uri output, int size) {
		intent.putExtra("crop", "true");
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", size);
		intent.putExtra("outputY", size);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
	}

	/** PNG bytes of the bitmap, as stored in the photo data row; null for no bitmap. */
	public static byte[] bitmapToBytes(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}
}
