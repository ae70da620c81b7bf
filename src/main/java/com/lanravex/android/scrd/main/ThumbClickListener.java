/*
 * Tapping a row's thumbnail opens that video's file path in a player, always declaring the type
 * video/mp4.
 */
package com.lanravex.android.scrd.main;

class ThumbClickListener implements android.view.View.OnClickListener {
    final VideoListAdapter adapter;

    private final VideoItem item;

    ThumbClickListener(VideoListAdapter adapter, VideoItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(android.view.View v) {
        MediaUtils.openMedia(adapter.context, item.path, "video/mp4");
    }
}
