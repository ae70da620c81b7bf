/*
 * Handles the rating dialog's button by sending a view intent for a market details URI built from
 * the running package's name.
 */
package com.lanravex.android.scrd.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/** Opens this app's store page from the rating dialog. */
class WriteReviewClickListener implements DialogInterface.OnClickListener {
    final RatingDialogTask task;

    WriteReviewClickListener(RatingDialogTask task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MainService service = task.service;
        // Starting an activity from a context other than an Activity needs FLAG_ACTIVITY_NEW_TASK,
        // so the flag is set here because the context is the task's service.
        service.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + service.getPackageName())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
