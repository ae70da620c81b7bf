/*
 * Finishes RecordWidget.dismiss once the slide-out animation ends. It empties and removes the main
 * widget's window, sets service.widget to null so the service drops it, then removes the panel's
 * window through detachView.
 */
package com.lanravex.android.scrd.main;

import android.view.animation.Animation;

class SlideOutListener implements Animation.AnimationListener {

    final RecordWidget owner;

    SlideOutListener(RecordWidget owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animation animation) {}

    @Override
    public void onAnimationRepeat(Animation animation) {}

    @Override
    public void onAnimationEnd(Animation animation) {
        owner.removeAllViews();
        owner.windowManager.removeView(owner);
        owner.service.widget = null;

        // detach sub-widget
        owner.recordSubWidget.detachView();
    }
}
