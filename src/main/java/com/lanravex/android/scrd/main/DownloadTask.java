/*
 * Downloads a file over HTTP on a background thread into the downloader's save path, while the
 * shared ProgressDialog shows the progress. The response handler streams the data and posts
 * progress, which is turned into dialog updates on the UI thread. When the task finishes, it
 * removes failed output and other files with the same extension. It then either passes the paths
 * to a ValueListener context or copies the file to the install path and opens the package
 * installer.
 */
package com.lanravex.android.scrd.main;

import android.os.AsyncTask;
import android.text.format.Formatter;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import com.lanravex.android.scrd.common.StreamUtil;

class DownloadTask extends AsyncTask {
    DownloadTask(ApkDownloader downloader) {
        this.downloader = downloader;
    }

    protected Boolean downloadInBackground(Object... params) {
        Log.d(ApkDownloader.TAG, "# doInBackground");
        // The connection and socket timeouts are both set to 30 seconds, so a stalled server fails
        // the download instead of leaving it waiting.
        DefaultHttpClient httpClient = new DefaultHttpClient();
        Boolean result = Boolean.FALSE;

        try {
            HttpParams httpParams = httpClient.getParams();
            HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
            HttpConnectionParams.setSoTimeout(httpParams, 30000);

            String url = (String) params[0];
            HttpPost httpPost = new HttpPost(url);

            AppLog.logInfo(ApkDownloader.TAG, "# url :" + url);
            AppLog.logInfo(ApkDownloader.TAG, "# saveFilePath :" + downloader.saveFilePath);
            AppLog.logInfo(ApkDownloader.TAG, "# apkInstallFilePath :" + downloader.apkInstallFilePath);

            // The handler's Boolean becomes the task result, and an exception thrown here leaves
            // the result at FALSE.
            result = (Boolean) httpClient.execute(httpPost, new DownloadResponseHandler(this, httpPost));
        } catch (Exception e) {
            e.printStackTrace();

            // A failed transfer deletes any partial save file.
            File orgSaveFile = new File(this.downloader.saveFilePath);
            if (orgSaveFile.exists())
                orgSaveFile.delete();
        } finally {
            // Both cleanups swallow their own errors so that the second one still runs and the
            // result is still returned.
            try {
                httpClient.getConnectionManager().shutdown();
            } catch (Exception e) {
            }
            try {
                if (downloader.outputStream != null) downloader.outputStream.close();
            } catch (Exception e) {
            }
        }

        return result;
    }

    /**
     * progress[0] is the number of bytes done and progress[1] is the total. Both are shown as
     * readable sizes in the form done/total, for example "1.00 MB/4.00 MB".
     */
    protected void publishDownloadProgress(Integer... progress) {
        downloader.progressDialog.setProgress(progress[0]);
        downloader.progressDialog.setProgressNumberFormat(String.format("%s/%s",
                new Object[]{
                        Formatter.formatFileSize(downloader.context, progress[0].intValue()),
                        Formatter.formatFileSize(downloader.context, progress[1].intValue())
                        }));

        super.onProgressUpdate(progress);
    }

    // lets the response handler report progress through the protected publishProgress
    void postProgress(Integer... progress) {
        publishProgress(progress);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // Runs on the worker thread, so everything reached from here except progress posting stays
        // off the UI thread.
        return downloadInBackground(params);
    }

    @Override
    protected void onPostExecute(Object result) {
        // Runs on the UI thread after a download that was not cancelled.
        File dlFile = new File(this.downloader.saveFilePath);
        File dlDir = new File(this.downloader.saveFilePath).getParentFile();

        // a failed or cut-short download leaves nothing for the installer
        if (!Boolean.TRUE.equals(result)) {
            dlFile.delete();
        }

        if (dlDir.exists()) {       	
        	// Deletes every other file in the save directory with the same extension, and keeps
        	// only the current download's name.
        	for (File staleFile : dlDir.listFiles(new StaleApkFilter(this, dlFile))) {
        		staleFile.delete();
        	}
        }

        this.downloader.progressDialog.dismiss();
        File apkFile = new File(this.downloader.apkInstallFilePath);

        // A context that implements ValueListener takes over with the save path and the install
        // file name, so it skips the copy and the installer.
        if (downloader.context instanceof ValueListener) {
            ((ValueListener) this.downloader.context).onEntry(this.downloader.saveFilePath, apkFile.getName());
        } else {
            try {
                if (apkFile.exists())
                    apkFile.delete();

                // openFileInput looks the name up in the app's private files directory, so this
                // branch finds the download only when saveFilePath points there.
                InputStream in = this.downloader.context.openFileInput(dlFile.getName());
                FileOutputStream out = new FileOutputStream(apkFile);
                // If the copy fails, the method returns without opening the installer.
                if (!StreamUtil.copyStream(in, out)) {
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }

            ModuleLoader.openApkInstaller(this.downloader.context, apkFile);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // Resets the shared dialog so that an earlier download's numbers are not shown before the
        // first progress update.
        this.downloader.progressDialog.setMax(0);
        this.downloader.progressDialog.setProgress(0);
        this.downloader.progressDialog.setIndeterminate(false);
        this.downloader.progressDialog.show();
    }

    @Override
    protected void onProgressUpdate(Object[] values) {
        // The cast works because postProgress passes its Integer[] straight through as the values
        // array.
        publishDownloadProgress((Integer[]) values);
    }
    
    final ApkDownloader downloader;
}
