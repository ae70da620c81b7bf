package com.lanravex.android.scrd.main;

import android.app.Application;

import com.lanravex.android.scrd.core.CallerPolicy;

public abstract class BaseApplication extends Application implements CallerPolicy {

    public abstract String getAppName();

}
