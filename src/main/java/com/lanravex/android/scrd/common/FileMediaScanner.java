/*
 * Asks the platform media scanner to index one file. The constructor connects, the connected
 * callback scans the file's absolute path, and the completion callback disconnects, so each
 * instance serves a single scan.
 */
package com.lanravex.android.scrd.common;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;

public class FileMediaScanner implements
                              MediaScannerConnection.MediaScannerConnectionClient {

    MediaScannerConnection connection;
    File                   file;

    public FileMediaScanner(Context context, File file) {
        this.file = file;
        this.connection = new MediaScannerConnection(context, this);
        this.connection.connect();
    }

    @Override
    public void onMediaScannerConnected() {
        this.connection.scanFile(file.getAbsolutePath(), null);
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        this.connection.disconnect();
    }
}
