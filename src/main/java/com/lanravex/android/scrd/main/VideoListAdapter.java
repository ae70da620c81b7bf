/*
 * Binds VideoItems to recycled VideoItemView rows: a thumbnail with click animation that opens the
 * video on tap, checked rows highlighted gray and bold, then duration, numbered name, added date,
 * resolution and file size.
 */
package com.lanravex.android.scrd.main;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.Date;
import java.util.List;

class VideoListAdapter extends ArrayAdapter {

    final VideoListActivity activity;
    Context context;
    int resource;
    List items;

    public VideoListAdapter(VideoListActivity activity, Context context, int resource, List objects) {
        super(context, resource, objects);
        this.activity = activity;
        this.context = context;
        this.resource = resource;
        this.items = objects;
    }

    @Override
    public void clear() {
        super.clear();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The cast assumes every recycled view came from this adapter.
        VideoItemView itemView = (VideoItemView) convertView;

        if(itemView == null) {
            VideoItem addItem = (VideoItem) getItem(position);
            itemView = new VideoItemView(activity, context, resource, addItem);
        }

        // The item is read again for each call because a recycled row may have been built for
        // another position.
        VideoItem item = (VideoItem) getItem(position);
        itemView.thumbImage.setImageBitmap(item.thumbnail);
        MediaUtils.applyClickAnimation(context, itemView.thumbImage);
        itemView.thumbImage.setOnClickListener(new ThumbClickListener(this, item));

        if(item.checked) {
            itemView.setBackgroundColor(Color.parseColor("#c1c1c1"));
            itemView.mainText.setTypeface(null, Typeface.BOLD);
        } else {
            // Clearing the background undoes a highlight left on a recycled row.
            itemView.setBackground(null);
            itemView.mainText.setTypeface(null, Typeface.NORMAL);
        }
        itemView.timeText.setText(TimeFormatUtils.formatDuration(item.duration, false));
        // Numbers are 1-based, e.g. position 0 shows "1. clip.mp4".
        itemView.mainText.setText(String.format("%d. %s", position + 1, item.displayName));
        itemView.subText1.setText(String.format("%s", TimeFormatUtils.formatDate("yyyy-MM-dd HH:mm:ss", new Date(item.dateAdded))));
        // Formatter.formatFileSize gives locale-aware units, unlike FileUtils.formatFileSize.
        itemView.subText2.setText(String.format("%s (%s)", item.resolution, Formatter.formatFileSize(context, item.size)));

        return itemView;
    }
}
