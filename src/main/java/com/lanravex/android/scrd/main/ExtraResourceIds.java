/*
 * Holds six public integer constants, named after screens and lists, that callers reference
 * directly; there are no instances or methods.
 */
package com.lanravex.android.scrd.main;

public final class ExtraResourceIds {
    public static final int main = 2131558400;
    public static final int main_last_video = 2131558401;
    public static final int settings = 2131558402;
    public static final int video_list = 2131558403;
    public static final int video_list_mode = 2131558404;

    public static final int video_list_popup = 2131558405;

}
