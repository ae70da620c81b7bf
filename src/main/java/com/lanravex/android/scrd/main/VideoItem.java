/*
 * One MediaStore video row; dateAdded is in milliseconds and checked marks selection for the
 * action mode.
 */
package com.lanravex.android.scrd.main;

import android.graphics.Bitmap;
import android.net.Uri;

class VideoItem {
    long videoId;
    String displayName;
    long size;
    String title;
    String path;
    Bitmap thumbnail;
    Uri contentUri;
    long duration;
    long dateAdded;
    String resolution;
    boolean checked;
}
