/*
 * Re-exports drawable resource ids, among them the status bar icons for the normal and recording
 * states, so this package can name them through one class.
 */
package com.lanravex.android.scrd.main;

import com.lanravex.android.scrd.R;

public final class DrawableRes {
    public static final int drawer_shadow = R.drawable.drawer_shadow;
    public static final int ic_launcher = R.drawable.ic_launcher;
    public static final int ic_stat_main = R.drawable.ic_stat_main;
    public static final int ic_stat_normal = R.drawable.ic_stat_normal;
    public static final int ic_stat_recording = R.drawable.ic_stat_recording;
    public static final int selector_stat_recording_anim = R.drawable.selector_stat_recording_anim;
}
