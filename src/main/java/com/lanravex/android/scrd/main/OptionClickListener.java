/*
 * Dialog button listener that reports its constructor-supplied option to handleChoice with button
 * code 2. This lets one class serve several options, and the which argument is ignored.
 */
package com.lanravex.android.scrd.main;

import android.content.DialogInterface;

class OptionClickListener implements DialogInterface.OnClickListener {
    final ModuleLoader owner;
    private final DialogCallback callback;
    private final int option;

    OptionClickListener(ModuleLoader container, DialogCallback dialogCallback, int option) {
        owner = container;
        callback = dialogCallback;
        this.option = option;
    }

    public void onClick(DialogInterface dialog, int which) {
        callback.handleChoice(option, 2);
    }
}
