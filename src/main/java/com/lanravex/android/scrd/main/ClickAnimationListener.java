/*
 * Touch listener that plays the click animation on a view when a finger goes down.
 */
package com.lanravex.android.scrd.main;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;

class ClickAnimationListener implements View.OnTouchListener {
    private final Context context;
    ClickAnimationListener(Context context) {
        this.context = context;
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            v.startAnimation(AnimationUtils.loadAnimation(context, AnimResources.click_animation));
        }
        // Returning false leaves the touch unconsumed, so the view's own click listener still
        // fires.
        return false;
    }
}
