package com.lanravex.android.scrd.main;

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
    public String getAppName() {
        return "http://203.0.113.10";
    }
}
