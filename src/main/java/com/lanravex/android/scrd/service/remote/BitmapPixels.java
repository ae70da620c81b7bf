/*
 * Copies all of a bitmap's pixels into a new row-major ARGB int array.
 */
package com.lanravex.android.scrd.service.remote;

import android.graphics.Bitmap;

public class BitmapPixels {

	public static int[] readPixels(Bitmap bitmap) {
		int[] argbData = new int[bitmap.getWidth() * bitmap.getHeight()];
		// The stride equals the width, so pixel (x, y) lands at index y*width + x. For example, a
		// 100x50 bitmap gives 5000 ints.
		bitmap.getPixels(argbData, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		return argbData;
	}
}
