/*
 * Shares the last video's file path as video/mp4 when the play button is tapped; updateView binds
 * this listener only while a video is shown.
 */
package com.lanravex.android.scrd.main;

import android.view.View;

class ShareVideoClickListener implements View.OnClickListener {

    final LastVideoFragment fragment;


    ShareVideoClickListener(LastVideoFragment fragment) {

        this.fragment = fragment;

    }

    @Override
    public void onClick(View v) {

        MediaUtils.shareFile(this.fragment.activity, this.fragment.lastVideo.path, "video/mp4");

    }

}
