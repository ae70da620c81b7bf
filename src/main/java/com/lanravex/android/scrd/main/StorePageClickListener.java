package com.lanravex.android.scrd.main;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/** Drawer button that opens one of the vendor's other apps in the store. */
class StorePageClickListener implements View.OnClickListener {
    final MainActivity activity;
    private final String packageName;

    StorePageClickListener(MainActivity activity, String packageName) {
        this.activity = activity;
        this.packageName = packageName;
    }

    @Override
    public void onClick(View v) {
        activity.closeDrawerIfOpen();
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
    }
}
