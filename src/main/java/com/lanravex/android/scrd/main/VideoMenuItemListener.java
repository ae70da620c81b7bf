/*
 * Routes the last-video toolbar menu: the share item calls shareVideo and the delete item calls
 * confirmDelete. It returns true only for these two ids, so any other item is reported as
 * unhandled.
 */
package com.lanravex.android.scrd.main;

import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

class VideoMenuItemListener implements Toolbar.OnMenuItemClickListener {

    final LastVideoFragment fragment;


    VideoMenuItemListener(LastVideoFragment fragment) {

        this.fragment = fragment;

    }


    @Override
    public boolean onMenuItemClick(MenuItem item) {

        boolean handled = false;

        if (item.getItemId() == ViewIds.shareBtn) {
            handled = true;
            this.fragment.shareVideo();
        } else if (item.getItemId() == ViewIds.deleteBtn) {
            handled = true;
            this.fragment.confirmDelete();
        }

        return handled;

    }

}
