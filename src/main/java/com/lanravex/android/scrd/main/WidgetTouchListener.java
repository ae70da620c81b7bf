/*
 * Turns touches on the floating button into taps, drags and edge snapping. A down records the
 * window and finger positions, and a move beyond the touch slop starts moving the window. Release
 * snaps the window to the nearer side edge and, when that side changes, asks
 * RecordWidget.applyGravity to flip the panel's margins.
 */
package com.lanravex.android.scrd.main;

import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;

class WidgetTouchListener implements View.OnTouchListener {

    private final float touchSlop;

    /**
     * Starts as RIGHT to match the window's initial gravity, so this listener calls applyGravity
     * only when a release snaps to the other side.
     */
    private int gravity;

    final RecordWidget owner;

    private float touchX;

    private float touchY;

    private int startX;

    private int startY;

    /**
     * Stays true from ACTION_DOWN until the finger moves past touchSlop. While it is true the
     * gesture counts as a tap; once it is false, each move repositions the window.
     */
    private boolean dragging;

    WidgetTouchListener(RecordWidget owner) {
        this.owner = owner;

        touchSlop = ViewConfiguration.get(owner.service).getScaledTouchSlop();

        // init gravity
        gravity = Gravity.RIGHT;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        boolean handled = true;

        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // start click animation
                if (owner.service.state != 2) {
                    view.startAnimation(AnimationUtils.loadAnimation(owner.service, AnimResources.click_animation));
                }

                // stop shake
                owner.mainLayout.clearAnimation();

                startX = owner.layoutParams.x;
                startY = owner.layoutParams.y;

                touchX = motionEvent.getRawX();
                touchY = motionEvent.getRawY();

                dragging = true;
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Returning true from onTouch keeps the view's own click handling from running, so
                // an unmoved tap is turned into a click here. ACTION_CANCEL takes the same path.
                if (dragging) {
                    // not moved beyond the touch slop: treat as a click
                    view.performClick();
                }

                // Since x counts from the right edge, 0 is flush right and widthPixels minus the
                // view width is flush left. Example: on a 1080-pixel screen, a release at raw x
                // 700, past 540, snaps to x 0.
                if (motionEvent.getRawX() > owner.metrics.widthPixels / 2) {
                    owner.layoutParams.x = 0;
                    if (gravity != Gravity.RIGHT) {
                        gravity = Gravity.RIGHT;
                        owner.applyGravity(gravity);
                    }
                } else {
                    owner.layoutParams.x = owner.metrics.widthPixels - view.getWidth();
                    if (gravity != Gravity.LEFT) {
                        gravity = Gravity.LEFT;
                        owner.applyGravity(gravity);
                    }
                }

                owner.windowManager.updateViewLayout(owner, owner.layoutParams);
                break;

            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    float offsetX = Math.abs(touchX - motionEvent.getRawX());
                    float offsetY = Math.abs(touchY -motionEvent.getRawY());
                    if (offsetX > touchSlop || offsetY > touchSlop) {
                        dragging = false;
                        owner.recordSubWidget.setVisibility(View.GONE); // hide sub-widget
                    }
                }

                if (!dragging) {
                    // Moving the finger right lowers x, because x grows leftward from the right
                    // edge; y is an offset from the vertical centre, hence the half-height limit
                    // below.
                    int x = startX - (int) (motionEvent.getRawX() - touchX);
                    int y = startY + (int) (motionEvent.getRawY() - touchY);

                    // keep the widget within the screen
                    if (x < 0 ||
                            view.getWidth() + x >= owner.metrics.widthPixels ||
                            y < 0 && Math.abs(y) - view.getHeight() >= owner.metrics.heightPixels / 2 ||
                            Math.abs(y) >= owner.metrics.heightPixels / 2) {
                        // A rejected position leaves the window where it was, and later moves can
                        // still succeed. Example: a height of 1920 gives a limit of 960, so a y of
                        // -1000 is refused.
                        break;
                    }

                    owner.layoutParams.x = x;
                    owner.layoutParams.y = y;

                    owner.windowManager.updateViewLayout(owner, owner.layoutParams);
                }
                break;
            default:
                // Other actions return false and are not consumed.
                handled = false;
                break;
        }

        return handled;
    }
}
