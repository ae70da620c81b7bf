/*
 * Handles init messages: what 1 opens the main activity unless it is already finishing, and what 4
 * shows the update checker dialog for the Integer in obj.
 */
package com.lanravex.android.scrd.main;

import android.os.Handler;
import android.os.Message;

class InitHandler extends Handler {

    final InitActivity activity;


    InitHandler(InitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {

        AppLog.logInfo(InitActivity.LOG_TAG, "handle what ==? " + msg.what);

        if (msg.what == 1) {

            if (!this.activity.isFinishing()) {

                this.activity.openMainActivity();

            }

        } else if (msg.what == 4) {

            // A missing or non-Integer obj, or a failing dialog, is logged rather than thrown.
            try {

                this.activity.updateChecker.showDialog(this.activity, (Integer)msg.obj);

            } catch (Exception e) {

                AppLog.logError(InitActivity.LOG_TAG, e);

            }

        }

    }


}
