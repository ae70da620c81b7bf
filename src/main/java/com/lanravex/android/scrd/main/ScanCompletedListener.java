/*
 * Callback receiving the scanned file's path and the URI the media scanner reports for it.
 */
package com.lanravex.android.scrd.main;

import android.net.Uri;

public interface ScanCompletedListener {
    void onScanned(String path, Uri uri);
}
