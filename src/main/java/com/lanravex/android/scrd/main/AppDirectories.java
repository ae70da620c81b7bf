/*
 * Builds an scrd folder under external storage with video and screenshot subfolders inside it,
 * creating each one during construction if it is missing, and keeps the three File handles and the
 * Context in package-visible fields.
 */
package com.lanravex.android.scrd.main;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class AppDirectories {
    Context context;

    File scrdDir;
    File videoDir;
    File screenshotDir;

    public AppDirectories(Context c) {
        context = c;

        createDirectories();
    }

    private void createDirectories() {
        scrdDir = new File(Environment.getExternalStorageDirectory(),"scrd");

        if (!scrdDir.exists()) {
            scrdDir.mkdirs();
        }

        videoDir = new File(scrdDir,"video");

        if (!videoDir.exists()) {
            videoDir.mkdirs();
        }

        screenshotDir = new File(scrdDir,"screenshot");

        if (!screenshotDir.exists()) {
            screenshotDir.mkdirs();
        }
    }
}
