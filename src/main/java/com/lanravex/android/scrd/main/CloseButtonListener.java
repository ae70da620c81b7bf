/*
 * Clicks on the panel's close button call the service's hideWidget; the clicked view is not used.
 */
package com.lanravex.android.scrd.main;

import android.view.View;

class CloseButtonListener implements View.OnClickListener {

    final RecordSubWidget owner;

    CloseButtonListener(RecordSubWidget owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.service.hideWidget();
    }
}
