/*
 * Lets the user rename a video file while keeping its extension. onCreateDialog reads the video
 * id, list position and file path from the fragment arguments, prefills the base name, and hands
 * the edit field, file and split name to the positive-button listener. renameFile renames in the
 * same directory, starts a media scan of the new file, and reports success or failure through the
 * FileTransferListener.
 */
package com.lanravex.android.scrd.main;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.lanravex.android.scrd.common.FileMediaScanner;

import java.io.File;

public class RenameDialogFragment extends android.support.v4.app.DialogFragment {
    private static final String TAG = RenameDialogFragment.class.getSimpleName();
    FileTransferListener callback;
    long videoId;
    int position;
    public RenameDialogFragment(FileTransferListener callback) {
        this.callback = callback;
    }

    void renameFile(File file, String baseName, String ext) {

        // A vanished file is reported as an error before any rename is tried.
        if (!file.exists()) {
            callback.onError(getString(StringRes.not_found_file));
            return;
        }
        // An empty base name does nothing and sends no callback at all.
        if (!baseName.isEmpty()) {
            // Base "trip" with extension "mp4" gives "trip.mp4" in the original folder.
            final File destFile = new File(file.getParent(), baseName + "." + ext);
            AppLog.logInfo(TAG, "file:" + file.getPath() + " >>> " + destFile.getPath());
            if (file.renameTo(destFile)) {
                new FileMediaScanner(getActivity(), destFile);
                callback.onComplete(videoId, position, destFile);
                return;
            }
            callback.onError(getString(StringRes.failed_rename));
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(LayoutIds.video_rename, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(StringRes.rename);

        // The "id", "position" and "filePath" arguments must be set before the dialog is shown;
        // without a bundle this line throws.
        videoId = getArguments().getLong("id");
        position = getArguments().getInt("position");
        final String filePath = getArguments().getString("filePath");
        final File file = new File(filePath);
        final EditText baseNameEdit = (EditText) view.findViewById(ViewIds.destNameEdit);
        FileNameParts parts = FileUtils.splitFileName(file);
        baseNameEdit.setText(parts.name);
        builder.setView(view);
        builder.setPositiveButton(StringRes.modify, new RenameClickListener(this, baseNameEdit, file, parts));
        builder.setNegativeButton(android.R.string.no, new RenameDismissClickListener(this));
        builder.setOnCancelListener(new DismissCancelListener(this));

        return builder.create();
    }
}
