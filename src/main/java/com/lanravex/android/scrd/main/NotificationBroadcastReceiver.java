/*
 * Handles notification actions for a finished screenshot or video: open, show the list, share, or
 * delete, chosen by the intent action and driven by the "type" and "filePath" extras. Delete first
 * cancels the matching notification (4 for images, 3 for videos). It then removes the file only if
 * its canonical path lies under the app's screenshot or video directory. Only after a successful
 * delete does it remove the MediaStore row and call FileRemovalNotifier. Every exception,
 * including a null action or type, is caught and logged instead of leaving onReceive.
 */
package com.lanravex.android.scrd.main;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.lanravex.android.scrd.core.common.FileRemovalNotifier;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class NotificationBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = NotificationBroadcastReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        AppLog.logInfo(TAG, "boradcast >> " + intent.getAction());
        try {
            if (intent.getAction().equals("com.lanravex.android.scrd.m.ACTION_OPEN_FILE")) {
                String type = intent.getStringExtra("type");
                MediaUtils.openFile(context, intent.getStringExtra("filePath"), type);
            } else if (intent.getAction().equals("com.lanravex.android.scrd.m.ACTION_NOTIFICATION_LIST")) {
                MediaUtils.closeStatusBar(context, 2);

                Intent i = new Intent(context, VideoListActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            } else if (intent.getAction().equals("com.lanravex.android.scrd.m.ACTION_NOTIFICATION_SHARE")) {
                MediaUtils.closeStatusBar(context, 2);
                
                String type = intent.getStringExtra("type");
                String filePath = intent.getStringExtra("filePath");
                
                ArrayList<Uri> dest = new ArrayList<Uri>();
                dest.add(Uri.parse(Utils.ContentUtils.getMediaUri(context, type, filePath)));
                // Only "image" and "video" prefixes pick a chooser title and a wildcard MIME type;
                // any other type shares nothing.
                if (type.startsWith("image")) {
                    MediaUtils.shareFiles(context, dest, context.getString(StringRes.share_image), "image/*");
                } else if (type.startsWith("video")) {
                    MediaUtils.shareFiles(context, dest, context.getString(StringRes.share_video), "video/*");
                }
            } else if (intent.getAction().equals("com.lanravex.android.scrd.m.ACTION_NOTIFICATION_DELETE")) {
            	NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            	
            	String type = intent.getStringExtra("type");            	
            	if (type.startsWith("image")) {            	
            		manager.cancel(4);
            	} else if (type.startsWith("video")) {            	
            		manager.cancel(3);
            	}
            	
            	String filePath = intent.getStringExtra("filePath");
            	long imageId = Utils.ContentUtils.getVideoIdByPath(context, filePath);
            	
            	AppLog.logInfo(TAG, "filePath:" + filePath + " imageId:" + imageId);
            	
            	File file = new File(filePath);
            	AppDirectories storage = new AppDirectories(context);
            	// Canonical paths resolve ".." and symbolic links, so a path like
            	// ".../videos/../other.mp4" falls outside the directory and is not deleted.
            	if (file.exists() && (isInsideDir(file, storage.screenshotDir) || isInsideDir(file, storage.videoDir))) {
            		if (file.delete()) {
            			if (type.startsWith("image")) {
            				// The media row is looked up by path and deleted only after the file
            				// itself was removed.
            				context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media._ID + " = ?", new String[]{String.valueOf(Utils.ContentUtils.getImageIdByPath(context, filePath))});
            			} else if (type.startsWith("video")) {
            				context.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media._ID + " = ?", new String[]{String.valueOf(Utils.ContentUtils.getVideoIdByPath(context, filePath))});
            			}
            			
            			FileRemovalNotifier.notifyRemoved(context, file);
            		}
            	}
            }
        } catch (Exception e) {            
            AppLog.logError(TAG, e);
        }
    }

    /**
     * The trailing separator stops a sibling directory from matching: base "/x/videos/" does not
     * prefix "/x/videos2/a.mp4". A null dir gives false, and an IOException from getCanonicalPath
     * reaches the catch in onReceive.
     */
    private static boolean isInsideDir(File file, File dir) throws IOException {
        if (dir == null) {
            return false;
        }
        String base = dir.getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
    }

}
