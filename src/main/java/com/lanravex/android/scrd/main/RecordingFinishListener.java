/*
 * Watches recording state changes for one output file. On state 4, and only if the service no
 * longer reports recording, it restores the screenshot button, finishes the widget and passes the
 * file to the media scanner, whose callback then posts the notification.
 */
package com.lanravex.android.scrd.main;

import com.lanravex.android.scrd.module.recording.RecordStateListener;

import java.io.File;

class RecordingFinishListener implements RecordStateListener {
    private final File   file;
    final MainService   service;

    RecordingFinishListener(MainService service, File file) {
        this.service = service;
        this.file = file;
    }

    @Override
    public void onStateChanged(int state) {
        switch (state) {
        // State 1 and every value other than 4 leave everything unchanged.
        case 1:
            break;
        case 4:
            if (!service.recording) {
                if (service.widget != null) {
                    RecordWidget.setVisible(service.widget.recordSubWidget.scBtn, true);
                    service.widget.finish();
                }
                MediaScanHelper.scanFile(service.context, file, new MediaScanListener(this, file));
            }
            break;
        }
    }

}
