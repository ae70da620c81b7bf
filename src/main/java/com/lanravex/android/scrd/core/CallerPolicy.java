package com.lanravex.android.scrd.core;

/**
 * What the hosting application says about itself to the core: whether it runs as a system app,
 * whether the core service is enabled, and whether callers' signatures are checked.
 */
public interface CallerPolicy {

  boolean isSystemCaller();

  boolean isEnabled();

  boolean isKeyCheckEnabled();
}
