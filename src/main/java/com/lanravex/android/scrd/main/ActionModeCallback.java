/*
 * Drives the contextual selection toolbar for the video list. Creating the mode publishes it on
 * the activity, menu items dispatch to the activity's select-all, share, rename and delete
 * operations, and destroying the mode clears the selection. It shares selectedCount, selectAll and
 * actionMode with the activity and the row listeners.
 */
package com.lanravex.android.scrd.main;

import android.view.Menu;
import android.view.MenuItem;

class ActionModeCallback implements android.support.v7.view.ActionMode.Callback {
    final VideoListActivity activity;

    ActionModeCallback(VideoListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDestroyActionMode(android.support.v7.view.ActionMode actionMode) {
        AppLog.logInfo(VideoListActivity.TAG, "## onDestroyActionMode ");
        // Highlights are cleared only when something is selected, then the shared counters are
        // reset so the next mode starts from zero.
        if(activity.selectedCount > 0)
            activity.deselectAll();

        activity.selectedCount = 0;
        activity.selectAll = false;
        // With actionMode null, ItemClickListener ignores plain taps again.
        activity.actionMode = null;
    }

    @Override
    public boolean onCreateActionMode(android.support.v7.view.ActionMode actionMode, Menu menu) {
        AppLog.logInfo(VideoListActivity.TAG, "## onCreateActionMode ");
        actionMode.getMenuInflater().inflate(ExtraResourceIds.video_list_mode, menu);
        // Storing the mode lets taps toggle selection and lets DeleteVideosTask finish it.
        activity.actionMode = actionMode;

        return true;
    }

    @Override
    public boolean onActionItemClicked(android.support.v7.view.ActionMode actionMode, MenuItem menuItem) {
        if(menuItem.getItemId() == ViewIds.allSelectBtn) {
            // Each press flips between selecting and deselecting every row.
            activity.selectAll = !activity.selectAll;
            activity.updateSelection(activity.selectAll);
            return false;
        } else if(menuItem.getItemId() == ViewIds.shareBtn) {
            activity.shareSelected();
            return false;
        } else if(menuItem.getItemId() == ViewIds.modifyNameBtn) {
            activity.showDetail();
            return true;
        } else if(menuItem.getItemId() == ViewIds.deleteBtn) {
            activity.confirmDelete();
            return true;
        }
        return false;
    }

    @Override
    public boolean onPrepareActionMode(android.support.v7.view.ActionMode actionMode, Menu menu) {
        AppLog.logInfo(VideoListActivity.TAG, "## onPrepareActionMode ");
        // Returning false tells the framework the menu was not changed here.
        return false;
    }
}
