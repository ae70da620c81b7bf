/*
 * Receives a file transfer's outcome: either an error message, or completion with an id, status
 * and file.
 */
package com.lanravex.android.scrd.main;

import java.io.File;

public interface FileTransferListener {

    void onError(String message);

    void onComplete(final long id, int status, final File file);
}
