/*
 * Deletes the fragment's last video when the confirmation dialog's positive button is pressed. On
 * success it reloads the last video, and on failure it shows a message.
 */
package com.lanravex.android.scrd.main;

import android.content.DialogInterface;

import java.io.File;

class DeleteVideoClickListener implements DialogInterface.OnClickListener {

    final LastVideoFragment fragment;


    DeleteVideoClickListener(LastVideoFragment fragment) {

        this.fragment = fragment;

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        File videoFile = new File(this.fragment.lastVideo.path);
        // Deletion gets both the file and the media id. A false result skips the reload, so the
        // same video stays shown.
        if (VideoListActivity.deleteVideo(this.fragment.activity, videoFile, this.fragment.lastVideo.videoId)) {
            this.fragment.loadLastVideo();
        } else {
            MessageUtils.showMessage(this.fragment.activity, this.fragment.getString(StringRes.delete_video), this.fragment.getString(StringRes.failed_delete_video));
        }

    }

}
