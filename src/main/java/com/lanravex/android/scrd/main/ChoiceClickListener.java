/*
 * Dialog button listener that reads the owner ModuleLoader's installed flag at click time. When it
 * is true, the owner's addonName and the stored text go to handleInput. Otherwise the stored
 * choice goes to handleChoice with button code 1.
 */
package com.lanravex.android.scrd.main;

import android.content.DialogInterface;

class ChoiceClickListener implements DialogInterface.OnClickListener {
    final ModuleLoader owner;
    private final DialogCallback callback;
    private final String text;
    private final int choice;

    ChoiceClickListener(ModuleLoader container, DialogCallback dialogCallback, String text, int choice) {
        owner = container;
        callback = dialogCallback;
        this.text = text;
        this.choice = choice;
    }

    public void onClick(DialogInterface dialog, int which) {
        if (owner.installed) {
            callback.handleInput(owner.addonName, text);
        } else {
            callback.handleChoice(choice, 1);
        }
    }
}
