/*
 * Deletes every checked video off the UI thread while a horizontal progress dialog shows the count
 * and current file name. Back on the UI thread it removes the deleted items from the activity's
 * list and adjusts its counts. It reads items and their checked flags from the activity and writes
 * dataCount, pageOffset, items, the adapter and updated. When nothing is checked it only shows a
 * message asking the user to select videos.
 */
package com.lanravex.android.scrd.main;

import android.os.AsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class DeleteVideosTask extends AsyncTask<Void, Integer, Boolean> {
    /**
     * Name of the video being deleted, read by onProgressUpdate to label the dialog.
     */
    String currentName;
    /**
     * Holds only videos whose deletion succeeded; failures stay in the list.
     */
    final List<VideoItem> deletedList = new ArrayList<VideoItem>();
    final VideoListActivity activity;

    DeleteVideosTask(VideoListActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        activity.progressHelper.show(activity.getString(StringRes.deleting), false);
    }

    @Override
    protected Boolean doInBackground(Void... voids) {

        List<VideoItem> selectedList = new ArrayList<VideoItem>();
        for(int i = 0; i < activity.items.size(); i++) {
            VideoItem item = (VideoItem) activity.items.get(i);
            if (item.checked) {
                selectedList.add(item);
            }
        }
        if(!selectedList.isEmpty()) {
            // Two values make ProgressHelper set the maximum to the selection size before starting
            // at zero.
            publishProgress(0, selectedList.size());
            for(int i = 0; i < selectedList.size(); i++) {
                VideoItem item = selectedList.get(i);
                currentName = item.displayName;
                File file = new File(item.path);
                if(VideoListActivity.deleteVideo(activity.context, file, item.videoId)) {
                    deletedList.add(item);
                    // One value moves only the bar, to the zero-based index of the item just
                    // deleted.
                    publishProgress(i);
                }
            }
            selectedList.clear();
            return true;
        }
        return false;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        activity.progressHelper.setProgress(values);
        activity.progressHelper.getProgressDialog().setMessage(currentName);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if(result) {
            // the list and its counts change on the UI thread, by the videos really deleted
            activity.dataCount = activity.dataCount - deletedList.size();
            // Deleted rows drop out of the query, so the offset falls by the same count: offset 50
            // with 3 deleted makes the next page start at 47.
            activity.pageOffset = activity.pageOffset - deletedList.size();
            activity.items.removeAll(deletedList);
            activity.adapter.notifyDataSetChanged();
            if(activity.actionMode != null) activity.actionMode.finish();
            activity.progressHelper.dismiss();

            // If the page became empty, the next 50 videos are fetched from the updated offset.
            if(activity.items.isEmpty()) {
                activity.swipeRefreshLayout.setRefreshing(true);
                activity.loadVideos(VideoListActivity.SearchType.Append, 50, activity.pageOffset);
            }
            activity.updateVideoCount(activity.items.size());
            activity.updated = true;
        } else {
            activity.progressHelper.dismiss();
            MessageUtils.showMessage(activity.context, activity.getString(StringRes.delete_video),
                    activity.getString(StringRes.select_delete_video));
        }
    }
}
