/*
 * Receives status callbacks from the remote recording controller and passes them into MainService.
 * A plain state goes straight to handleState on the calling thread. A screen-capture result is
 * wrapped as a File in handler message 5, so it is processed on the handler's thread.
 */
package com.lanravex.android.scrd.main;

import android.os.Message;

import com.lanravex.android.scrd.service.remote.StatusListener;

import java.io.File;

/**
 * callback for remote controller.
 * 
 */
class ServiceCallback implements StatusListener {
    final MainService    service;

    ServiceCallback(MainService service) {
        this.service = service;
    }

    @Override
    public void onStatus(int state) {
        AppLog.logInfo(MainService.TAG, "callback listener [notifyStatusMessages] status:" + state);
        service.handleState(state);
    }

    @Override
    public void onScreenCaptureStatus(int status, String filePath) {
        AppLog.logInfo(MainService.TAG, "callback listener [screenCaptureStatusMessage] status:" + status + " filePath:"
                + filePath);
        Message msg = service.handler.obtainMessage(5);
        msg.obj = new File(filePath);
        msg.sendToTarget();
    }
}
