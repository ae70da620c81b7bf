/*
 * List row view that inflates the given layout into itself and caches its thumbnail and text views
 * so the adapter can rebind them without repeated lookups.
 */
package com.lanravex.android.scrd.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class VideoItemView extends LinearLayout {

    final VideoListActivity activity;
    Context context;
    LinearLayout topLayout;
    ImageView thumbImage;
    TextView timeText;
    TextView mainText;
    TextView subText1;
    TextView subText2;
    VideoItem item;

    public VideoItemView(VideoListActivity activity, Context context, int resource, VideoItem item) {
        super(context);
        this.activity = activity;
        this.context = context;
        // item is fixed at construction; a recycled row keeps it while showing other items.
        this.item = item;
        LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true this LinearLayout becomes the parent, so the row is a single view
        // the adapter can recycle.
        View view = inflate.inflate(resource, this, true);
        topLayout = (LinearLayout) view.findViewById(ViewIds.topLayout);
        thumbImage = (ImageView) view.findViewById(ViewIds.thumbImage);
        timeText = (TextView) view.findViewById(ViewIds.timeText);
        mainText = (TextView) view.findViewById(ViewIds.mainText);
        subText1 = (TextView) view.findViewById(ViewIds.subText1);
        subText2 = (TextView) view.findViewById(ViewIds.subText2);
    }
}
