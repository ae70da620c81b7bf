/*
 * Streams an HTTP response body into the downloader's save file and reports cumulative progress
 * through the task. It returns Boolean.TRUE only when a 200 response is read to the end of the
 * stream. A cancel or any other status returns Boolean.FALSE after aborting the request. The
 * output stream is left on the downloader, and DownloadTask closes it in its finally block.
 */
package com.lanravex.android.scrd.main;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpPost;

class DownloadResponseHandler implements ResponseHandler {
    DownloadResponseHandler(DownloadTask task, HttpPost request) {
        this.task = task;
        this.request = request;
    }

    @Override
    public Object handleResponse(HttpResponse response) throws IOException {
        AppLog.logInfo(ApkDownloader.TAG, "# handleResponse " + response.getStatusLine().getStatusCode());

        final HttpEntity entity = response.getEntity();  
        // The content stream is opened before the status check, so it is opened for non-200
        // responses too.
        final InputStream webStream = response.getEntity().getContent();

        if (response.getStatusLine().getStatusCode() == 200) {
            // getContentLength is -1 when the server sends no length, and that value becomes the
            // dialog's max.
            int totalLength = (int) entity.getContentLength();
            task.downloader.progressDialog.setMax(totalLength);

            task.downloader.saveFile = new File(task.downloader.saveFilePath);  
            task.downloader.outputStream = new FileOutputStream(task.downloader.saveFile);
            
            long downloadedSize = 0;
            
            byte buffer[] = new byte[4096];
            
            while (true) {
                int readLength = webStream.read(buffer);

                // End of stream counts as success, and the open output stream is closed later by
                // DownloadTask.
                if (readLength == -1)
                    return Boolean.TRUE;

                // Cancellation is checked after each read and before that chunk is written, so a
                // cancelled download stops within one 4096-byte buffer.
                if (task.isCancelled()) {
                    request.abort();
                    if (task.downloader.outputStream != null)
                        task.downloader.outputStream.close();
                    return Boolean.FALSE;
                }

                downloadedSize += readLength;
                // The values are cumulative bytes and total bytes, for example {8192, 20000} after
                // two full reads, and they are posted before the chunk is written.
                task.postProgress(new Integer[] { (int) downloadedSize, totalLength });
                task.downloader.outputStream.write(buffer, 0, readLength);
            }
        }

        // Any status other than 200 aborts without creating the save file.
        request.abort();
        return Boolean.FALSE;
    }

    final DownloadTask task;
    private final HttpPost request;
}
