/*
 * Scales a bitmap to the given width and height, with bitmap filtering on.
 */
package com.pelnenex.lib.utils;

import android.graphics.Bitmap;

public class BitmapUtils {

	public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}
