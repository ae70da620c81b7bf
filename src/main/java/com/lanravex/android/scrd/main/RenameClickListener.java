/*
 * Handles the rename dialog's positive button. It reads the typed name, passes it to the owner's
 * renameFile with the target file and the entry's original extension, then dismisses the dialog.
 */
package com.lanravex.android.scrd.main;

import android.content.DialogInterface;
import android.widget.EditText;

import java.io.File;

class RenameClickListener implements DialogInterface.OnClickListener {

    final RenameDialogFragment owner;

    private final File targetFile;
    private final FileNameParts entry;
    private final EditText nameInput;


    RenameClickListener(RenameDialogFragment owner, EditText nameInput, File targetFile, FileNameParts entry) {
        this.owner = owner;
        this.nameInput = nameInput;
        this.targetFile = targetFile;
        this.entry = entry;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // No checks happen here, so an empty name goes to renameFile as typed.
        String newFileName = this.nameInput.getText().toString();
        this.owner.renameFile(this.targetFile, newFileName, this.entry.extension);
        this.owner.dismiss();
    }

}
