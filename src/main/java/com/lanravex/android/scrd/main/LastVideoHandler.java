/*
 * Bound to the thread that creates it, this handler reloads the fragment's last video on message
 * what 1 and ignores other codes.
 */
package com.lanravex.android.scrd.main;

import android.os.Handler;
import android.os.Message;

class LastVideoHandler extends Handler {

    final LastVideoFragment fragment;


    LastVideoHandler(LastVideoFragment fragment) {

        this.fragment = fragment;

    }

    @Override
    public void handleMessage(Message msg) {

        if (msg.what == 1) {
            this.fragment.loadLastVideo();
        }

    }

}
