/*
 * Opens the video list from the fragment's more button. Since activity is typed MainActivity, the
 * instanceof check only skips the call when activity is null.
 */
package com.lanravex.android.scrd.main;

import android.view.View;

class MoreVideosClickListener implements View.OnClickListener {

    final LastVideoFragment fragment;


    MoreVideosClickListener(LastVideoFragment fragment) {

        this.fragment = fragment;

    }

    @Override
    public void onClick(View v) {

        if (this.fragment.activity instanceof MainActivity) {
            this.fragment.activity.openVideoList();
        }

    }

}
