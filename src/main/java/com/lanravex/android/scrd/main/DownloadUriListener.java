/*
 * After a media scan of a finished recording, shows the record-complete notification for the
 * service's current file path. It passes the numeric last segment of the scanned Uri as the media
 * id, and a null Uri or a non-numeric segment shows nothing.
 */
package com.lanravex.android.scrd.main;

import android.net.Uri;
import android.text.TextUtils;

class DownloadUriListener implements ScanCompletedListener {
    DownloadUriListener(MainService service) {
        this.service = service;
    }

    @Override
    public void onScanned(String path, Uri uri) {
        if (uri != null && TextUtils.isDigitsOnly(uri.getLastPathSegment()))
            service.notificationCenter.showRecordCompleteNotification(service.startParameter.getFilePath(), Long.parseLong(uri.getLastPathSegment()));
    }

    final MainService service;
}
