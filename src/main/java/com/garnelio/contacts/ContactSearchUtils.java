package com.garnelio.contacts;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

/** Bitmap helpers for contact photos: scaling to a stored size and the round picture. */
public class ContactSearchUtils {
	private static final int MAX_PHOTO_SIZE = 720;

	/** Scales the photo down so its longer side is at most 720 px; null for no photo. */
	public static Bitmap scalePhoto(Bitmap photo) {
		if (photo == null) {
			return null;
		}
		int w = photo.getWidth();
		int h = photo.getHeight();
		int longer = Math.max(w, h);
		if (longer <= MAX_PHOTO_SIZE) {
			return photo;
		}
		float f = (float) MAX_PHOTO_SIZE / longer;
		return Bitmap.createScaledBitmap(photo, Math.max(1, Math.round(w * f)), Math.max(1, Math.round(h * f)), true);
	}

	/** The centre square of the photo cut to a circle. */
	public static Bitmap roundBitmap(Bitmap photo) {
		if (photo == null) {
			return null;
		}
		int size = Math.min(photo.getWidth(), photo.getHeight());
		Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		BitmapShader shader = new BitmapShader(photo, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		android.graphics.Matrix m = new android.graphics.Matrix();
		m.setTranslate(-(photo.getWidth() - size) / 2f, -(photo.getHeight() - size) / 2f);
		shader.setLocalMatrix(m);
		paint.setShader(shader);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		return out;
	}
}
