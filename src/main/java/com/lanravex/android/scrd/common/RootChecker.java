package com.lanravex.android.scrd.common;

import java.io.File;

/**
 * Tells whether the device is rooted, by looking for an su binary in the usual places.
 */
public final class RootChecker {

    private static final String[] SU_PATHS = {
            "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sbin/su", "/vendor/bin/su"
    };

    public static boolean isRooted() {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    public static boolean check() {
        return isRooted();
    }
}
