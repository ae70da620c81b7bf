package com.lanravex.android.scrd.core.common;

import android.content.Context;
import android.content.Intent;

import java.io.File;

/**
 * Tells the app's screens that a recorded file was removed, so the last-video card reloads.
 */
public final class FileRemovalNotifier {

  public static void notifyRemoved(Context context, File file) {
    context.sendBroadcast(new Intent("com.lanravex.android.scrd.m.ACTION_LAST_VIDEO_UPDATE")
        .putExtra("filePath", file.getPath()));
  }
}
