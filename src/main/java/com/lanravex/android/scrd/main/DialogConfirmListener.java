/*
 * Handles the positive button of a dialog by making the record button on the service's floating
 * widget visible again, and does nothing when no widget currently exists.
 */
package com.lanravex.android.scrd.main;

import android.content.DialogInterface;

class DialogConfirmListener implements DialogInterface.OnClickListener {
    final MainService service;

    DialogConfirmListener(MainService service) {
        this.service = service;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (service.widget != null) {
            RecordWidget.setVisible(service.widget.recordSubWidget.recBtn, true);
        }
    }

}
