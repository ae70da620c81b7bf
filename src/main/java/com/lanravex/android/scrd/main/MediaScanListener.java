/*
 * Waits for the media scanner to index a saved capture, then asks the service's notification
 * center to show a screenshot notification for that file using the numeric media ID taken from the
 * returned content URI.
 */
package com.lanravex.android.scrd.main;

import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

class MediaScanListener implements ScanCompletedListener {
    private final File file;
    final RecordingFinishListener outer;

    MediaScanListener(RecordingFinishListener ref, File file) {
        outer = ref;
        this.file = file;
    }

    @Override
    public void onScanned(String path, Uri data) {
        // A notification is posted only for a non-null URI whose last segment is all digits; for
        // example, a segment of 42 yields media ID 42.
        if (data != null && TextUtils.isDigitsOnly(data.getLastPathSegment())) outer.service.notificationCenter.showScreenshotNotification(file,
                Long.parseLong(data.getLastPathSegment()));
    }
}
