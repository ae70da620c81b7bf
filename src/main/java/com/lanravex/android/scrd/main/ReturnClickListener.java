/*
 * Dialog button listener that ignores which button was pressed and only calls the callback's
 * onClose; the ModuleLoader reference is stored but not read here.
 */
package com.lanravex.android.scrd.main;

import android.content.DialogInterface;

class ReturnClickListener implements DialogInterface.OnClickListener {
    final ModuleLoader owner;
    private final DialogCallback callback;

    ReturnClickListener(ModuleLoader container, DialogCallback dialogCallback) {
        owner = container;
        callback = dialogCallback;
    }

    public void onClick(DialogInterface dialog, int which) {
        callback.onClose();
    }
}
