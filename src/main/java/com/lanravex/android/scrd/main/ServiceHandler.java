/*
 * Runs the service's UI-side actions on the main looper, choosing the action from the message
 * what. The messages cover closing the widget, the widget's stopped and started states,
 * screenshots, finished saves, the end of a stop, removing the overlay, and countdown results. The
 * widget may be null at any point, so each widget step checks it first.
 */
package com.lanravex.android.scrd.main;

import android.os.Handler;
import android.os.Message;

import java.io.File;

class ServiceHandler extends Handler {
    ServiceHandler(MainService service) {
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        AppLog.logInfo(MainService.TAG, "handleMessage:" + msg.what);

        // Message 1 closes the widget and clears the reference, so later messages skip the widget
        // steps.
        if (msg.what == 1) {
            if (service.widget != null) {
                service.widget.dismiss();
                service.widget = null;
            }
        } else if (msg.what == 2) {
            // Message 2 moves the widget to state 3 and tells it recording stopped before the
            // review prompt is considered.
            service.updateWidget(3);
            if (service.widget != null) service.widget.onStopped();
            service.maybeShowReviewPrompt();
        } else if (msg.what == 3) {
            service.updateWidget(1);
        } else if (msg.what == 4) {
            service.captureScreenshot();
        } else if (msg.what == 5) {
            // Message 5 must carry the saved File in obj. The screenshot button is enabled again,
            // and the file is sent to the media scan only if it still exists.
            File f = (File) msg.obj;
            if (service.widget != null) {
                RecordWidget.setButtonEnabled(service.widget.recordSubWidget.scBtn, true);
                service.widget.onSaved();
            }
            if (f.exists()) {
                MediaScanHelper.scanFile(service.context, f, new HandlerFileListener(this, f));
            }
        } else if (msg.what == 6) {
            // Message 6 clears the pending-stop flag and enables the record button again.
            service.stopPending = false;
            if (service.widget != null) {
                RecordWidget.setButtonEnabled(service.widget.recordSubWidget.recBtn, true);
            }
        } else if (msg.what == 7) {
            service.removeOverlay();
        } else if (msg.what == 8) {
            // Messages 8 and 9 end a countdown, so the flag is cleared before recording or the
            // screenshot starts.
            service.countdownActive = false;
            service.startRecording();
        } else if (msg.what == 9) {
            service.countdownActive = false;
            service.captureScreenshot();
        }
    }

    final MainService service;
}
