/*
 * Connects to the media scanner on construction, scans one file once connected, and on completion
 * disconnects before passing the path and URI to the listener.
 */
package com.lanravex.android.scrd.main;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;

class MediaScanClient implements MediaScannerConnection.MediaScannerConnectionClient {

    MediaScannerConnection scanner;
    File file;
    ScanCompletedListener listener;

    public MediaScanClient(Context ctx, File file, ScanCompletedListener listener) {
        this.file = file;
        this.listener = listener;
        scanner = new MediaScannerConnection(ctx, this);
        scanner.connect();
    }

    @Override
    public void onMediaScannerConnected() {
        // A null MIME type lets the scanner infer it from the file extension.
        scanner.scanFile(file.getAbsolutePath(), null);
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {

        scanner.disconnect();
        listener.onScanned(path, uri);
    }
}
