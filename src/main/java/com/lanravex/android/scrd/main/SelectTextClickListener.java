/*
 * Dialog button listener that reads the owner's installed flag at click time. When it is true, it
 * passes the owner's addonName and the stored text to handleInput. Otherwise it calls
 * handleChoice(2, 1).
 */
package com.lanravex.android.scrd.main;

import android.content.DialogInterface;

class SelectTextClickListener implements DialogInterface.OnClickListener {
    final ModuleLoader owner;
    private final DialogCallback callback;
    private final String text;

    SelectTextClickListener(ModuleLoader container, DialogCallback dialogCallback, String text) {
        owner = container;
        callback = dialogCallback;
        this.text = text;
    }

    public void onClick(DialogInterface dialog, int which) {
        if (owner.installed) {
            callback.handleInput(owner.addonName, text);
        } else {
            callback.handleChoice(2, 1);
        }
    }
}
