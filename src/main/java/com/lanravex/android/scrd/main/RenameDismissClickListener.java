/*
 * Dialog button handler that only dismisses the rename dialog fragment, whichever button it is
 * attached to; the button index is ignored.
 */
package com.lanravex.android.scrd.main;

import android.content.DialogInterface;

class RenameDismissClickListener implements DialogInterface.OnClickListener {

    final RenameDialogFragment owner;


    RenameDismissClickListener(RenameDialogFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.owner.dismiss();
    }

}
