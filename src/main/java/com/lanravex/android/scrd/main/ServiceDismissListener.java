/*
 * When the dialog is dismissed, unbinds the remote connection if there is one and then stops the
 * service, so closing the dialog ends the service.
 */
package com.lanravex.android.scrd.main;

import android.content.DialogInterface;

class ServiceDismissListener implements DialogInterface.OnDismissListener {
    ServiceDismissListener(MainService service) {
        this.service = service;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (service.remote != null) service.remote.unbind();
        service.stopSelf();
    }

    final MainService service;
}
