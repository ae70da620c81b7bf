package com.lanravex.android.scrd.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Reloads the main screen's last-video card when a recording is added or a file removed. */
class LastVideoReceiver extends BroadcastReceiver {
    final LastVideoFragment fragment;

    LastVideoReceiver(LastVideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        fragment.loadLastVideo();
    }
}
