/*
 * After a media scan, shows a screenshot notification for the file given at construction. It uses
 * the numeric last segment of the scanned Uri as the media id and does nothing for a null Uri or a
 * non-numeric segment.
 */
package com.lanravex.android.scrd.main;

import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

class FileUriListener implements ScanCompletedListener {
    FileUriListener(MainService service, File file) {
        this.service = service;
        this.file = file;
    }

    @Override
    public void onScanned(String path, Uri uri) {
        if (uri != null && TextUtils.isDigitsOnly(uri.getLastPathSegment()))
            service.notificationCenter.showScreenshotNotification(file, Long.parseLong(uri.getLastPathSegment()));
    }

    private final File file;
    final MainService service;
}
