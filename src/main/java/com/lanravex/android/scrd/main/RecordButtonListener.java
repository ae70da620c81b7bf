/*
 * Toggles recording from the panel's record button. The button's selected state picks
 * startRecording or stopRecording on the service, and when either call returns 0 or 99 the button
 * is dimmed and disabled through RecordWidget.setButtonEnabled.
 */
package com.lanravex.android.scrd.main;

import android.view.View;

class RecordButtonListener implements View.OnClickListener {

    final RecordSubWidget owner;

    RecordButtonListener(RecordSubWidget owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        int result = 0;
        if (!view.isSelected()) {
            result = owner.service.startRecording();
            if (result == 0 || result == 99) {
                RecordWidget.setButtonEnabled(owner.recBtn, false);
            }
        } else {
            result = owner.service.stopRecording();
            if (result == 0 || result == 99) {
                RecordWidget.setButtonEnabled(owner.recBtn, false);
            }
        }
    }
}
