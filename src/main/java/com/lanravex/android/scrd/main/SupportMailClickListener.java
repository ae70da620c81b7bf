/*
 * Closes the drawer, then opens a mail composer for the support address. ACTION_SENDTO with a
 * mailto URI limits the handlers to mail apps.
 */
package com.lanravex.android.scrd.main;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

class SupportMailClickListener implements View.OnClickListener {

    final MainActivity activity;


    SupportMailClickListener(MainActivity activity) {

        this.activity = activity;

    }

    @Override
    public void onClick(View v) {

        this.activity.closeDrawerIfOpen();

        Uri uri = Uri.parse("mailto:help@vendor.example");
        Intent i = new Intent(Intent.ACTION_SENDTO, uri);

        // When no installed app handles mailto, the exception is swallowed and the click has no
        // visible effect.
        try {
            this.activity.startActivity(i);
        } catch (ActivityNotFoundException e) {
            // no mail app on this device
        }

    }

}
