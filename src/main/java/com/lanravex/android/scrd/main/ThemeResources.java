/*
 * Holds the support library's light AppCompat dialog theme id as a package constant.
 */
package com.lanravex.android.scrd.main;

public final class ThemeResources {
    public static final int Theme_AppCompat_Light_Dialog = android.support.v7.appcompat.R.style.Theme_AppCompat_Light_Dialog;
}
