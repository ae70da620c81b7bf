/*
 * Checks that the launcher intent resolves to InitActivity and that the activity, once started,
 * shows the app name in the first text view of its window. Before launch, the addon_server
 * preference is set so that the startup check fails quickly. InitActivityTest.settle must then run
 * before the assertion, so that the check finishes inside this test. findText searches the
 * window's view tree depth first for that text.
 */
package com.lanravex.android.scrd.main;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.lanravex.android.scrd.common.PrefsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherActivityShowsSplash() throws Exception {
        ScrdApplication app = (ScrdApplication) RuntimeEnvironment.getApplication();
        // nothing listens here: the startup check fails fast instead of reaching the vendor
        PrefsUtils.putPreference(app, "addon_server", "http://127.0.0.1:9");
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(main, PackageManager.MATCH_ALL);
        // MATCH_ALL returns every launcher activity in the package, but only the first entry is
        // checked, so InitActivity must come first in that list.
        assertEquals(InitActivity.class.getName(), launchers.get(0).activityInfo.name);

        ActivityController<InitActivity> controller = Robolectric.buildActivity(InitActivity.class).setup();
        InitActivity activity = controller.get();
        // the failed check ends here, not in a later test
        InitActivityTest.settle();
        // The decor view holds the whole window, so the first TextView met in child order has to
        // be the one that shows app_name.
        assertEquals(activity.getString(StringRes.app_name), findText(activity.getWindow().getDecorView()));
    }

    /**
     * Returns the text of the first TextView found depth first in child order, or null when the
     * subtree holds none. Subclasses such as Button also count as TextView, so a button that comes
     * earlier would be matched instead.
     */
    private static String findText(android.view.View v) {
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                String t = findText(g.getChildAt(i));
                if (t != null) return t;
            }
        }
        return null;
    }
}
