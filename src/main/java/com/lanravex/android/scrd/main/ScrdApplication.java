/*
 * Application subclass whose overrides report the app as enabled, turn key checking off, and read
 * the add-on server setting from preferences with a built-in fallback value.
 */
package com.lanravex.android.scrd.main;

import com.lanravex.android.scrd.common.PrefsUtils;

public class ScrdApplication extends BaseApplication {

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public boolean isKeyCheckEnabled() {
        return false;
    }

    @Override
    public String getAddonServer() {
        return PrefsUtils.getPreferences(this).getString("addon_server", "http://203.0.113.10");
    }
}
