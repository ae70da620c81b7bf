/*
 * Sends clicks on the panel's capture button to the service's finishRecordingUi, ignoring which
 * view was clicked.
 */
package com.lanravex.android.scrd.main;

import android.view.View;

class CaptureButtonListener implements View.OnClickListener {

    final RecordSubWidget owner;

    CaptureButtonListener(RecordSubWidget owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.service.finishRecordingUi();
    }
}
