/*
 * Acts like FileUriListener, but reaches the notification center through the owning
 * ServiceHandler's service. It shows a screenshot notification with the Uri's numeric last segment
 * as the id, or nothing when the Uri is null or the segment is not numeric.
 */
package com.lanravex.android.scrd.main;

import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

class HandlerFileListener implements ScanCompletedListener {
    HandlerFileListener(ServiceHandler owner, File file) {
        this.owner = owner;
        this.file = file;
    }

    @Override
    public void onScanned(String path, Uri uri) {
        if (uri != null && TextUtils.isDigitsOnly(uri.getLastPathSegment()))
            owner.service.notificationCenter.showScreenshotNotification(file, Long.parseLong(uri.getLastPathSegment()));
    }

    private final File file;
    final ServiceHandler owner;
}
