/*
 * Holds a path string and a Bitmap in two public mutable fields.
 */
package com.lanravex.android.scrd.main;

import android.graphics.Bitmap;

public class VideoThumbnail {
    public String path;
    public Bitmap bitmap;
}
