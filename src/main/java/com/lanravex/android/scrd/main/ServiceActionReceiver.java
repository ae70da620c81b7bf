/*
 * Routes broadcast intents to the owning MainService by comparing the action string against a
 * fixed set of names. Each branch calls a single service operation or gives the user feedback:
 * showing or hiding the widget, stopping, pausing or resuming recording, starting countdowns,
 * handling permission results, showing a recording-info toast, and closing or force-closing the
 * service. The record-stop action is the only one under the shorter com.lanravex.android.scrd.m
 * prefix, so senders must use that exact string.
 */
package com.lanravex.android.scrd.main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.Html;
import android.view.Gravity;
import android.widget.Toast;

import java.io.File;

class ServiceActionReceiver extends BroadcastReceiver {
    final MainService      service;

    ServiceActionReceiver(MainService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        AppLog.logInfo(MainService.TAG, "brodcast action >> " + intent.getAction());
        if (intent.getAction().equals("com.lanravex.android.scrd.main.ACTION_SHOW_RECORD_WIDGET")) {
            service.showWidget();
        } else if (intent.getAction().equals("com.lanravex.android.scrd.main.ACTION_HIDE_RECORD_WIDGET")) {
            service.hideWidget();
        } else if (intent.getAction().equals("com.lanravex.android.scrd.m.ACTION_RECORD_STOP")) {
            service.stopRecording();
        } else if (intent.getAction().equals("com.lanravex.android.scrd.main.ACTION_SCREEN_SHOT")) {
            MediaUtils.notifyUser(context, 2);
            // Handler message 4 is posted 1500 ms later, so the service's handling of it runs only
            // after the user notification above.
            service.handler.sendEmptyMessageDelayed(4, 1500);
        } else if (intent.getAction().equals("com.lanravex.android.scrd.main.ACTION_RECORD_CLOSE")) {
            // Closing is ignored while a recording is in progress. Otherwise closeRequested is set
            // before stopSelf, and remote is unbound and then nulled, so the force-close branch
            // below skips it.
            if (!service.recording) {
                service.hideWidget();
                service.closeRequested = true;
                service.stopSelf();
                if (service.remote != null) {
                    service.remote.unbind();
                    service.remote = null;
                }
            }
        } else if (intent.getAction().equals("com.lanravex.android.scrd.main.ACTION_NSCRD_PERMISSION_SUCCESS")) {
            // resultCode defaults to RESULT_CANCELED when the extra is absent, and the whole
            // extras bundle is forwarded with it.
            int resultCode = intent.getIntExtra("resultCode", Activity.RESULT_CANCELED);
            Intent resultData = intent.getParcelableExtra("resultData");
            service.onPermissionResult(resultCode, resultData, intent.getExtras());
        } else if (intent.getAction().equals("com.lanravex.android.scrd.main.ACTION_NSCRD_PERMISSION_FAILED")) {
            service.showPermissionError(intent.getExtras());
        } else if (intent.getAction().equals("com.lanravex.android.scrd.main.ACTION_NOTIFICATION_START_RECORD")) {
            // A missing id arrives as -1. Countdown kind 8 is used here, and kind 9 is used for
            // the screenshot action further down.
            int id = intent.getIntExtra("id", -1);
            service.startCountdown(id, 8);
        } else if (intent.getAction().equals("com.lanravex.android.scrd.main.ACTION_NOTIFICATION_PAUSE_RECORD")) {
            service.pauseRecording();
        } else if (intent.getAction().equals("com.lanravex.android.scrd.main.ACTION_NOTIFICATION_RESUME_RECORD")) {
            service.resumeRecording();
        } else if (intent.getAction().equals("com.lanravex.android.scrd.main.ACTION_NOTIFICATION_STOP_RECORD")) {
            int id = intent.getIntExtra("id", -1);
            // The stop happens only when the id passes isOwnProcess; a missing id is checked as
            // -1.
            if (service.isOwnProcess(id)) {
                service.stopRecording();
            }
        } else if (intent.getAction().equals("com.lanravex.android.scrd.main.ACTION_NOTIFICATION_SCREENSHOT")) {
            int id = intent.getIntExtra("id", -1);
            service.startCountdown(id, 9);
        } else if (intent.getAction().equals("com.lanravex.android.scrd.main.ACTION_NOTIFICATION_DETAILINFO")) {
            MediaUtils.notifyUser(context, 2);

            File originFile = new File(service.startParameter.getFilePath());
            String duration = null;
            // While paused, elapsed time is measured up to the pause moment so that it stops
            // advancing; otherwise it runs to now on the elapsedRealtime clock. For example,
            // startTime 10000 and now 75000 gives a span of 65 seconds.
            if (service.pauseTime > 0) {
                duration = TimeFormatUtils.formatDurationBetween(service.startTime, service.pauseTime, true);
            } else {
                duration = TimeFormatUtils.formatDurationBetween(service.startTime, SystemClock.elapsedRealtime(), true);
            }

            String fileSize = FileUtils.formatFileSize(originFile.length());

            String text = String.format("%s: %s<br>%s: %s",
                    service.getString(StringRes.record_running_time), duration,
                        service.getString(StringRes.record_running_size), fileSize);
            // The previous info toast is cancelled first, so repeated taps replace the toast
            // instead of queueing new ones.
            if (service.lastToast != null) service.lastToast.cancel();
            service.lastToast = Toast.makeText(context, Html.fromHtml(text), Toast.LENGTH_LONG);
            service.lastToast.setGravity(Gravity.CENTER, 0, 0);
            service.lastToast.show();

        } else if (intent.getAction().equals("com.lanravex.android.scrd.main.ACTION_FORCE_CLOSE")) {
            if (service.remote != null) {
                service.remote.forceStop();
            }
            // The service is killed 500 ms after the forceStop request, and this kill is scheduled
            // even when no remote is bound.
            service.handler.postDelayed(new ServiceKiller(this), 500);
        }
    }
}
