/*
 * Holds the shared state of one APK download: the progress dialog, the path the download is saved
 * to, the path the installer gets, and the file extension used to clear out old files.
 * DownloadTask and DownloadResponseHandler read and write these fields directly. start and cancel
 * only pass the call on to the single task.
 */
package com.lanravex.android.scrd.main;

import android.app.ProgressDialog;
import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;

public class ApkDownloader {

    final static String TAG = ApkDownloader.class.getSimpleName();

    Context context;
    ProgressDialog progressDialog;
    FileOutputStream outputStream;
    DownloadTask downloadTask;
    File saveFile;
    String saveFilePath;  
    String apkInstallFilePath;  
    String fileExtension;
    
    public ApkDownloader(Context context, ProgressDialog progressDialog, String saveFilePath, String apkInstallFilePath, String fileExtension) {
        this.context = context;
        this.progressDialog = progressDialog;
        this.saveFilePath = saveFilePath;
        this.apkInstallFilePath = apkInstallFilePath;
        this.fileExtension = fileExtension;

        // Each downloader gets exactly one task, and an AsyncTask can be executed only once, so
        // start works once per instance.
        downloadTask = new DownloadTask(this);
    }

    public void cancel() {
        downloadTask.cancel(true);
    }

    public void start(Object... params) {
        // params[0] must be the URL String, because the task casts it in the background.
        downloadTask.execute(params);
    }
    
}
