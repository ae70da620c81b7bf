/*
 * Re-exports the app's animation resource ids under their own names, so code in this package can
 * reach them through one class.
 */
package com.lanravex.android.scrd.main;

import com.lanravex.android.scrd.R;

public final class AnimResources {
    public static final int click_animation = R.anim.click_animation;
    public static final int shake = R.anim.shake;
    public static final int slide_in_left = R.anim.slide_in_left;
    public static final int slide_in_right = R.anim.slide_in_right;
    public static final int slide_out_left = R.anim.slide_out_left;
    public static final int slide_out_right = R.anim.slide_out_right;
}
