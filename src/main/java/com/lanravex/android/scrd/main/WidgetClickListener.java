/*
 * Toggles the companion panel when the main button is clicked, placing the panel beside the button
 * on whichever side still fits on screen.
 */
package com.lanravex.android.scrd.main;

import android.view.View;

class WidgetClickListener implements View.OnClickListener {

    final RecordWidget owner;

    WidgetClickListener(RecordWidget owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        if (owner.recordSubWidget.getVisibility() == View.GONE) {
            // Both windows use Gravity.RIGHT, so x is the distance from the right edge. Example:
            // on a 1080-pixel screen with a 150-pixel button and a 400-pixel panel, a button at x
            // 0 gives rightX 550, so the panel goes to x 150, left of the button. A button at x
            // 930 gives 1480, so the panel goes to x 530, on its right.
            int rightX = owner.layoutParams.x + owner.self.getWidth() + owner.recordSubWidget.getWidth();
            int x = owner.layoutParams.x;
            if (rightX > owner.metrics.widthPixels) {
                x -= owner.recordSubWidget.getWidth();
            } else {
                x += owner.self.getWidth();
            }
            int y = owner.layoutParams.y;
            owner.recordSubWidget.layoutParams.x = x;
            owner.recordSubWidget.layoutParams.y = y;
            owner.windowManager.updateViewLayout(owner.recordSubWidget, owner.recordSubWidget.layoutParams);
            owner.recordSubWidget.setVisibility(View.VISIBLE);
        } else {
            owner.recordSubWidget.setVisibility(View.GONE);
        }
    }
}
