/*
 * On click, closes the main activity's drawer if it is open, then runs the main action, so the
 * drawer is out of the way first.
 */
package com.lanravex.android.scrd.main;

import android.view.View;

class MainActionClickListener implements View.OnClickListener {

    final MainActivity activity;


    MainActionClickListener(MainActivity activity) {

        this.activity = activity;

    }

    @Override
    public void onClick(View v) {

        this.activity.closeDrawerIfOpen();
        this.activity.performMainAction();

    }

}
