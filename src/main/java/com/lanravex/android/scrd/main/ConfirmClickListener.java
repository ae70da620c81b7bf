/*
 * Dialog button listener that always reports handleChoice(2, 2) on click, whichever button fired;
 * the owner reference is kept but unused here.
 */
package com.lanravex.android.scrd.main;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener {
    final ModuleLoader owner;
    private final DialogCallback callback;

    ConfirmClickListener(ModuleLoader container, DialogCallback dialogCallback) {
        owner = container;
        callback = dialogCallback;
    }

    public void onClick(DialogInterface dialog, int which) {
        callback.handleChoice(2, 2);
    }
}
