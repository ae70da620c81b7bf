/*
 * Handles plain taps on list rows: while an action mode is active a tap toggles that row's
 * selection, otherwise it does nothing.
 */
package com.lanravex.android.scrd.main;

import android.view.View;

class ItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    final VideoListActivity activity;

    ItemClickListener(VideoListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
        if (activity.actionMode != null) {
            activity.toggleItem(position);
        }
    }
}
