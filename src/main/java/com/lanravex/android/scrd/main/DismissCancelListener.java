/*
 * Dismisses the owning rename dialog fragment whenever its dialog is cancelled, such as by the
 * back button.
 */
package com.lanravex.android.scrd.main;

import android.content.DialogInterface;

class DismissCancelListener implements DialogInterface.OnCancelListener {

    final RenameDialogFragment owner;


    DismissCancelListener(RenameDialogFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        this.owner.dismiss();
    }

}
