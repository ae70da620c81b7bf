package com.lanravex.android.scrd.main;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;

import com.lanravex.android.scrd.core.CallerPolicy;
import com.lanravex.android.scrd.core.ScrdService;

public abstract class BaseApplication extends Application implements CallerPolicy {

    public abstract String getAddonServer();

    /** True when this app is installed as a system app, integrated in the device's image. */
    @Override
    public boolean isSystemCaller() {
        return (getApplicationInfo().flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    /** True when this package holds the core recording service itself. */
    public boolean isCoreIncluded() {
        return getPackageManager().resolveService(new Intent(this, ScrdService.class), 0) != null;
    }

}
