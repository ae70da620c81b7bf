/*
 * Serializable holder of an image's width, height and pixels stored as ARGB ints, one per pixel.
 * Nothing here checks that the array length equals width times height.
 */
package com.lanravex.android.scrd.service.remote;

import java.io.Serializable;

public class ImageInfo implements Serializable {

	private static final long serialVersionUID = -7950880800720081014L;

	private int width;
	private int height;
	/**
	 * When filled from BitmapPixels.readPixels, the array is row-major with the width as its
	 * stride.
	 */
	private int[] argbData;

	public int[] getArgbData() {
		return argbData;
	}

	public int getHeight() {
		return height;
	}

	/**
	 * @return the width
	 */
	public int getWidth() {
		return width;
	}

	public void setArgbData(int[] argbData) {
		this.argbData = argbData;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	/**
	 * @param width
	 *            the width to set
	 */
	public void setWidth(int width) {
		this.width = width;
	}
}
