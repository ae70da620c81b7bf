/*
 * Handles the status-bar info dialog's button. If the checkbox is ticked, it stores
 * show_status_bar_info as false to record the opt-out, then starts the record service in both
 * cases.
 */
package com.lanravex.android.scrd.main;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.CheckBox;

import com.lanravex.android.scrd.common.PrefsUtils;

class StatusBarInfoClickListener implements DialogInterface.OnClickListener {

    final MainActivity activity;

    private final CheckBox checkBox;
    private final SharedPreferences preferences;


    StatusBarInfoClickListener(MainActivity activity, CheckBox checkBox, SharedPreferences preferences) {

        this.activity = activity;
        this.checkBox = checkBox;
        this.preferences = preferences;

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // An unticked box leaves the stored preference untouched rather than writing true, so an
        // earlier opt-out is never undone here.
        if (this.checkBox.isChecked()) {
            PrefsUtils.putPreference(this.preferences, "show_status_bar_info", false);
        }

        this.activity.startRecordService();

    }

}
