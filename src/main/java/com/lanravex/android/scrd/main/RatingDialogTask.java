/*
 * Shows a rating prompt from the service, in a system-alert dialog that cannot be cancelled. It
 * records the time it was shown in preferences before building the dialog. The positive button is
 * handled by WriteReviewClickListener, and the negative button just closes the dialog.
 */
package com.lanravex.android.scrd.main;

import android.app.AlertDialog;
import android.text.Html;
import android.view.ContextThemeWrapper;
import android.view.WindowManager;

import com.lanravex.android.scrd.common.PrefsUtils;

class RatingDialogTask implements Runnable {
    RatingDialogTask(MainService service) {
        this.service = service;
    }

    @Override
    public void run() {
        // The time is stored as soon as the prompt runs, whatever the user then chooses.
        PrefsUtils.putPreference(service.context, "review_load_time", Long.valueOf(System.currentTimeMillis()));
        String appName = service.getString(StringRes.app_name);
        // A service context has no activity theme, so the dialog is built in a wrapper that
        // supplies an AppCompat light dialog theme.
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(service.context, ThemeResources.Theme_AppCompat_Light_Dialog));
        builder.setIcon(DrawableRes.ic_launcher);
        builder.setTitle(new StringBuilder(appName).append(" ").append(service.getString(StringRes.rating)).toString());
        // The rating message format takes the app name twice.
        builder.setMessage(Html.fromHtml(String.format(service.getString(StringRes.rating_message), appName, appName)));
        builder.setCancelable(false);
        builder.setPositiveButton(StringRes.write_review, new WriteReviewClickListener(this));
        builder.setNegativeButton(StringRes.later, null);

        AlertDialog dialog = builder.create();
        // A system-alert window type lets the dialog appear without an activity. Android allows
        // this only when the app holds the overlay permission.
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        dialog.show();
    }

    final MainService service;
}
