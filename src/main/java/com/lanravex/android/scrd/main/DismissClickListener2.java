package com.lanravex.android.scrd.main;

import android.content.DialogInterface;

class DismissClickListener2 implements DialogInterface.OnClickListener {

    final RenameDialogFragment owner;


    DismissClickListener2(RenameDialogFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.owner.dismiss();
    }

}
