/*
 * STAND-IN registry: starts and registers what a phone and the vendor give the app (the addon
 * server, the media store, ...), and describes notifications for the phone. Not part of the app.
 */
package com.lanravex.android.scrd.stubs;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;

import com.lanravex.android.scrd.common.PrefsUtils;

import org.robolectric.Robolectric;

import java.io.File;

public class StandIns {
    static AddonServer addonServer;

    /** The stubs folder, found from the working directory (the project root under Maven). */
    static File stubsDir() {
        return new File(System.getProperty("user.dir"), "stubs");
    }

    static void register(Context app) throws Exception {
        String catalogue = System.getProperty("phone.catalogue",
                new File(stubsDir(), "addon-server/catalogue.properties").getPath());
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        addonServer = new AddonServer(new File(catalogue));
        PrefsUtils.putPreference(app, "addon_server", addonServer.url());
        System.out.println("addon server: " + addonServer.url() + " (catalogue " + catalogue + ")");
    }

    /** As a phone's media scanner does at boot: every file already in the storage gets its row. */
    static void scanStorage(Context app, File dir) {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File f : files) {
            if (f.isDirectory()) scanStorage(app, f);
            else MediaStore.scanFile(app.getContentResolver(), f);
        }
    }

    static void stop() {
        if (addonServer != null) addonServer.stop();
    }

    /** Phone commands that belong to a stand-in; false when none knows the command. */
    static boolean command(Phone phone, String name, String arg) {
        return false;
    }

    /** An intent that leaves the app, as far as a stand-in answers it. */
    static void outside(Phone phone, Intent intent, Phone.Screen from, int requestCode) {
    }

    static String describe(Phone phone, Notification n) {
        StringBuilder sb = new StringBuilder();
        CharSequence title = n.extras.getCharSequence(Notification.EXTRA_TITLE);
        CharSequence text = n.extras.getCharSequence(Notification.EXTRA_TEXT);
        if (title != null) sb.append('"').append(title).append('"');
        if (text != null) sb.append(" \"").append(text).append('"');
        if (n.actions != null) {
            for (Notification.Action a : n.actions) sb.append(" [").append(a.title).append(']');
        }
        return sb.toString().trim();
    }
}
