/*
 * Long-pressing a row starts the selection action mode and toggles the pressed row into it.
 */
package com.lanravex.android.scrd.main;

import android.view.View;

class ItemLongClickListener implements android.widget.AdapterView.OnItemLongClickListener {
    final VideoListActivity activity;

    ItemLongClickListener(VideoListActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
        activity.startSupportActionMode(activity.actionModeCallback);
        activity.toggleItem(position);
        // Returning true consumes the long press so no plain click follows.
        return true;
    }
}
