/*
 * Message handler for the video list that only logs each message's what code and otherwise ignores
 * it.
 */
package com.lanravex.android.scrd.main;

import android.os.Handler;
import android.os.Message;

class VideoListHandler extends Handler {
    final VideoListActivity activity;

    VideoListHandler(VideoListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        AppLog.logInfo(VideoListActivity.TAG, "handle what ==? " + message.what);
    }
}
