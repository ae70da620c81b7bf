/*
 * Loads one page of videos from the MediaStore in the background and hands it to the activity's
 * adapter, either replacing the list (First) or appending to it (Append). The query keeps only
 * files whose path starts with the app's video directory, newest first, and pages by limit and
 * offset. Each row becomes a VideoItem with a micro thumbnail and content URI. While loading it
 * reports percentage progress and refreshes the activity's dataCount, which the scroll listener
 * uses to decide whether more pages exist.
 */
package com.lanravex.android.scrd.main;

import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

class LoadVideosTask extends AsyncTask<Void, Integer, List<VideoItem>> {
    private final int limit;
    private final int offset;
    private final VideoListActivity.SearchType searchType;
    final VideoListActivity activity;

    LoadVideosTask(VideoListActivity activity, int limit, int offset, VideoListActivity.SearchType searchType) {
        this.activity = activity;
        this.limit = limit;
        this.offset = offset;
        this.searchType = searchType;
    }

    @Override
    protected void onPreExecute() {
        activity.setLoading(true);
    }

    @Override
    protected List<VideoItem> doInBackground(Void... voids) {

        Cursor cursor = null;
        List<VideoItem> items = new ArrayList<VideoItem>();
        String[] projection = {
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media.TITLE,
                MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.DATE_ADDED,
                MediaStore.Video.Media.RESOLUTION,
        };

        try {
            // The total of matching videos is counted before the page query and bounds further
            // paging.
            activity.dataCount = activity.countVideos();
            cursor = activity.getContentResolver().query(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    projection,
                    MediaStore.Video.Media.DATA + " like ?",
                    new String[]{activity.storage.videoDir.getAbsolutePath() + "%"},
                    MediaStore.Video.Media.DATE_ADDED + " desc " + String.format("limit %d offset %d", limit, offset)
            );
            int totalCount = cursor.getCount();
            AppLog.logInfo(VideoListActivity.TAG, "data count >> " + totalCount);
            int current = 0;
            while(cursor.moveToNext()) {

                // On cancellation the task returns null, which onPostExecute treats as nothing to
                // show.
                if(isCancelled()) {
                    items.clear();
                    return null;
                }

                VideoItem item = new VideoItem();
                item.videoId = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media._ID));
                item.displayName = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME));
                item.size = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.SIZE));
                item.title = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.TITLE));
                item.path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                item.duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
                // MediaStore keeps DATE_ADDED in seconds; multiplying gives milliseconds for Date.
                item.dateAdded = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED)) * 1000;
                // A missing resolution becomes an empty string so the adapter never prints null.
                item.resolution = StringUtils.defaultIfEmpty(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.RESOLUTION)), "");
                item.thumbnail = Utils.ContentUtils.getThumbnail(activity.context, Utils.ContentUtils.MediaType.Video, MediaStore.Images.Thumbnails.MICRO_KIND, item.videoId);
                item.contentUri = Uri.parse(MediaStore.Video.Media.EXTERNAL_CONTENT_URI.toString() + "/" + item.videoId);

                items.add(item);
                current++;
                publishProgress(current, totalCount);

            }
        } catch (Exception e) {
            // Errors are logged, and any items built before the failure are still returned.
            AppLog.logError(VideoListActivity.TAG, e);
        } finally {
            if(cursor != null) cursor.close();
        }

        return items;
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        // Integer percent, e.g. 3 of 12 rows gives 25; updates come only from inside the row loop,
        // so the total is at least one.
        activity.setLoadingProgress(progress[0] * 100 / progress[1]);
    }

    @Override
    protected void onPostExecute(List<VideoItem> items) {

        activity.setLoading(false);

        // Nothing is applied after cancellation or once the activity is finishing.
        if(items == null || activity.isFinishing())
            return;

        if(searchType == VideoListActivity.SearchType.First) {
            activity.adapter.clear();
            activity.adapter.addAll(items);
            activity.adapter.notifyDataSetChanged();
            activity.updateVideoCount(activity.adapter.getCount());
        } else if(searchType == VideoListActivity.SearchType.Append){
            activity.adapter.addAll(items);
            activity.adapter.notifyDataSetChanged();
            activity.updateVideoCount(activity.adapter.getCount());
            // Append loads begin with the refresh indicator turned on by their callers, so it is
            // cleared here.
            activity.swipeRefreshLayout.setRefreshing(false);
        }
        activity.loadingProgress.setVisibility(View.GONE);
    }
}
