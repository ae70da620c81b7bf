/*
 * Looks up an installed application's info through the package manager with no extra flags,
 * returning null instead of throwing when the package name is not installed.
 */
package com.lanravex.android.scrd.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public final class AppInfoUtil {

    public static ApplicationInfo getApplicationInfoOrNull(Context ctx, String packageName) {

        ApplicationInfo ai;
        try {
            PackageManager pm = ctx.getPackageManager();
            ai = pm.getApplicationInfo(packageName, 0);
        } catch (final PackageManager.NameNotFoundException e) {
            ai = null;
        }
        return ai;

    }
}
