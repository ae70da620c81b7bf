/*
 * Reads facts about the default display: its full size in pixels, whether the screen is turned by
 * 90 or 270 degrees, and whether its natural orientation is portrait.
 */
package com.lanravex.android.scrd.common;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import java.lang.reflect.Method;

public class DisplayUtil {
    private static final String tag = DisplayUtil.class.getSimpleName();

    public static DisplayMetrics getDisplayMetricsOf(Context ctx) {
        WindowManager windowManager = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        return getRealDisplayMetrics(windowManager);
    }

    public static DisplayMetrics getRealDisplayMetrics(WindowManager windowManager) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        if (Build.VERSION.SDK_INT >= 17) { // Jelly Bean MR1-17
            // getRealMetrics reports the full screen size, including areas taken by system bars,
            // unlike getMetrics.
            windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);
        } else {
            // getMetrics fills density and the other fields first; the reflective calls then
            // replace only width and height.
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            try {
                // raw size through the hidden Display methods
                Display display = windowManager.getDefaultDisplay();
                Method getRawW = Display.class.getMethod("getRawWidth");
                Method getRawH = Display.class.getMethod("getRawHeight");
                displayMetrics.widthPixels = (Integer) getRawW.invoke(display);
                displayMetrics.heightPixels = (Integer) getRawH.invoke(display);
            } catch (Exception e) {
                e.printStackTrace();
                // If reflection fails, plain getMetrics supplies the usable display size instead.
                windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            }
        }
        return displayMetrics;
    }

    public static boolean isRotated90(Context ctx) {
        WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        // True for ROTATION_90 and ROTATION_270.
        return display.getRotation() != Surface.ROTATION_0 && display.getRotation() != Surface.ROTATION_180;
    }

    // True when the display's natural (unrotated) orientation is portrait.
    public static boolean isNaturalOrientationPortrait(Context ctx) {
        WindowManager windowManager = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        // Uses getMetrics rather than the real size, since only which side is longer matters here.
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        Display display = windowManager.getDefaultDisplay();
        // Example: rotated 90 degrees with width 1920 and height 1080, the unrotated screen is
        // taller, so portrait. At rotation 0 with width 1080 and height 1920, it is also portrait.
        // Equal width and height always give false.
        if (display.getRotation() != Surface.ROTATION_0 && display.getRotation() != Surface.ROTATION_180) {
            if (displayMetrics.widthPixels > displayMetrics.heightPixels) {
                return true;
            } else
                return false;
        } else {
            if (displayMetrics.widthPixels < displayMetrics.heightPixels)
                return true;
            else
                return false;
        }

    }
}
