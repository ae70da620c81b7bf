/*
 * Runs VideoListActivity.deleteSelected for the dialog button it is attached to; the dialog and
 * the button index are ignored.
 */
package com.lanravex.android.scrd.main;

import android.content.DialogInterface;

class DeleteSelectedClickListener implements DialogInterface.OnClickListener {
    final VideoListActivity activity;

    DeleteSelectedClickListener(VideoListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        activity.deleteSelected();
    }
}
