/*
 * Logs each recording state change and passes the state unchanged to the service's handleState.
 */
package com.lanravex.android.scrd.main;

import com.lanravex.android.scrd.module.recording.RecordStateListener;

class RecordingStatusListener implements RecordStateListener {
    RecordingStatusListener(MainService service) {
        this.service = service;
    }

    @Override
    public void onStateChanged(int state) {
        AppLog.logInfo(MainService.TAG, "status >>>>>> " + state);
        service.handleState(state);
    }

    final MainService service;
}
