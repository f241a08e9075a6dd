/*
 * Turns a bitmap into a circular crop by masking it with a drawn disc.
 */
package com.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

public class IO {
	/** The largest circle that fits in the middle of bitmap; outside it is transparent. */
	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap round = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(round);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		// The disc is drawn first; SRC_IN then keeps bitmap pixels only where the disc is already
		// opaque, so the order of these two draws matters.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// Negative offsets center the longer side: a 200x100 bitmap gives size 100 and x offset
		// -50, cropping 50 pixels from each side.
		canvas.drawBitmap(bitmap, (size - bitmap.getWidth()) / 2f,
				(size - bitmap.getHeight()) / 2f, paint);
		return round;
	}
}
