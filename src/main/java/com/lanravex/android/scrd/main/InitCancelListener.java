/*
 * On cancel, stops the init activity's downloader first and then finishes the activity, so
 * cancelling ends both the download and the screen.
 */
package com.lanravex.android.scrd.main;

import android.content.DialogInterface;

class InitCancelListener implements DialogInterface.OnCancelListener {

    final InitActivity activity;


    InitCancelListener(InitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {

        this.activity.downloader.cancel();
        this.activity.finish();

    }

}
