/*
 * Starts a media scan of one file and reports the result to the given listener through
 * MediaScanClient.
 */
package com.lanravex.android.scrd.main;

import android.content.Context;

import java.io.File;

public class MediaScanHelper {

    public static void scanFile(Context ctx, File file, ScanCompletedListener listener) {
        MediaScanClient client = new MediaScanClient(ctx, file, listener);
        client.scanner.connect();
    }
}
