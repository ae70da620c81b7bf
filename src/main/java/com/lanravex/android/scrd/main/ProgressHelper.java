/*
 * Wraps one reusable ProgressDialog for an activity: show turns it into a determinate horizontal
 * bar with a message, setProgress moves it, and dismiss hides it.
 */
package com.lanravex.android.scrd.main;

import android.app.Activity;
import android.app.ProgressDialog;

public class ProgressHelper {

    ProgressDialog progressDialog;
    Activity activity;
    public ProgressHelper(Activity activity) {
        this.activity = activity;
        progressDialog = new ProgressDialog(activity);
    }
    public void dismiss() {
        progressDialog.dismiss();
    }
    public void show(String message, boolean cancelable) {
        if(progressDialog.isIndeterminate())
            progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(cancelable);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage(message);
        if(!activity.isFinishing()) {
            progressDialog.show();
        }
    }
    public void setProgress(Integer ... progress) {
        if(!progressDialog.isIndeterminate()) {
            // With two values the second becomes the maximum before the first is applied, matching
            // DeleteVideosTask sending (0, count) and then single indexes.
            if(progress.length == 2)
                progressDialog.setMax(progress[1]);
            progressDialog.setProgress(progress[0]);
        }
    }
    public ProgressDialog getProgressDialog() {
        return progressDialog;
    }
}
