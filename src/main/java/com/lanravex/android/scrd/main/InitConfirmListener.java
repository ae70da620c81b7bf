/*
 * Any button on the dialog this listener is attached to calls finishWithRetry on the owning
 * SettingsActivity; which is ignored.
 */
package com.lanravex.android.scrd.main;

import android.content.DialogInterface;

class InitConfirmListener implements DialogInterface.OnClickListener {

    final SettingsActivity owner;

    InitConfirmListener(SettingsActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.finishWithRetry();
    }
}
