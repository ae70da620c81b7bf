/*
 * Helpers that build and launch the package-installer view intent and look up package and
 * application info. Lookups return null instead of throwing when the package manager fails.
 */
package com.lanravex.android.scrd.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;

public class PackageUtils {

    public static Intent createInstallIntent(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        return intent;
    }

    public static PackageInfo getPackageInfo(Context context, String pkg) {
        return getPackageInfo(context, pkg, 0);
    }

    public static PackageInfo getPackageInfo(Context context, String pkg, int flags) {
        PackageInfo info = null;

        // Failures such as an unknown package name are printed, and null is returned.
        try {
            info = context.getPackageManager().getPackageInfo(pkg, flags);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return info;
    }

    public static void startInstall(Context context, Uri apkUri) {
        startInstall(context, apkUri, null);
    }

    public static void startInstall(Context context, Uri apkUri, Integer requestCode) {
        final Intent intent = createInstallIntent(apkUri);

        // A result is only requested when a code is given and the context is an Activity. A
        // non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
        if (requestCode != null && context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }
    
    public static ApplicationInfo getApplicationInfo(Context context, String pkg) {
    	return getApplicationInfo(context, pkg, 0);
    }
    
    public static ApplicationInfo getApplicationInfo(Context context, String pkg, int flags) {
    	ApplicationInfo info = null;
    	
    	try {
			// The package-info lookup runs with flags 0; the flags argument applies only to the
			// application-info call, and null results if the package is not found.
			PackageInfo pInfo = getPackageInfo(context, pkg);
			if (pInfo != null) {
				info = context.getPackageManager().getApplicationInfo(pInfo.packageName, flags);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
    	return info;
    }
}
