package com.lanravex.android.scrd.main;

import android.content.DialogInterface;

class ConfirmClickListener2 implements DialogInterface.OnClickListener {
    final VideoListActivity activity;

    ConfirmClickListener2(VideoListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        activity.deleteSelected();
    }
}
