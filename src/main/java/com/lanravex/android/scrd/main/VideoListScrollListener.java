/*
 * Loads the next 50 videos when the list is scrolled to its end.
 */
package com.lanravex.android.scrd.main;

import android.widget.AbsListView;

class VideoListScrollListener implements AbsListView.OnScrollListener {
    final VideoListActivity activity;

    VideoListScrollListener(VideoListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        int lastPosition = firstVisibleItem + visibleItemCount;
        // Example: 50 loaded, rows 42 to 49 visible, dataCount 120: lastPosition 50 triggers a
        // load at offset 50; the refreshing check stops repeat loads while one runs.
        if(lastPosition >= totalItemCount
           && totalItemCount > 0 && !activity.swipeRefreshLayout.isRefreshing()
           && lastPosition < activity.dataCount) {
            activity.swipeRefreshLayout.setRefreshing(true);
            activity.pageOffset += 50;
            activity.loadVideos(VideoListActivity.SearchType.Append, 50, activity.pageOffset);
        }
    }
}
