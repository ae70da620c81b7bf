/*
 * Turns on the system's show-touches display for a while, together with developer settings, and
 * then puts both back. storeDevSettings saves each current value in the app's preferences before
 * forcing it to 1. restoreDevSettings writes the saved values back and deletes them. The two are
 * meant to run as a pair, store first.
 */
package com.lanravex.android.scrd.core;

import static com.lanravex.android.scrd.common.Logger.logException;
import static com.lanravex.android.scrd.common.Logger.logInfo;

import android.content.Context;
import android.provider.Settings;

import com.lanravex.android.scrd.common.PrefsUtils;

public class TouchOverlay {
  private static final String tag = TouchOverlay.class.getSimpleName();

  // Turns on developer settings and show_touches, storing the previous values.
  public static void storeDevSettings(Context context) {
    logInfo(tag, "storeDevSettingsShowTouches()");
    try {
      // Global.getInt without a default throws when the setting is absent. The catch then skips
      // every later step, so neither value is saved and show_touches is left as it was.
      int devSettingsEnabled =
          Settings.Global.getInt(context.getContentResolver(), Settings.Global.DEVELOPMENT_SETTINGS_ENABLED);

      PrefsUtils.putPreference(context, "dev_settings_enabled", devSettingsEnabled);

      if (devSettingsEnabled == 0) {
        logInfo(tag, "[store] devSettingsEnabled:" + devSettingsEnabled + " ==> 1");
        Settings.Global.putInt(context.getContentResolver(), Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 1);
      }

      // Defaults to 0 when show_touches has never been set, so 0 is saved and restore will switch
      // it off again.
      int showTouches = Settings.System.getInt(context.getContentResolver(), "show_touches", 0);

      PrefsUtils.putPreference(context, "dev_settings_show_touches", showTouches);

      if (showTouches == 0) {
        logInfo(tag, "[store] showTouches:" + showTouches + " ==> 1");
        Settings.System.putInt(context.getContentResolver(), "show_touches", 1);
      }
    } catch (Exception e) {
      logException(tag, e);
    }
  }

  // Puts back the values stored by storeDevSettings and removes them from the preferences.
  public static void restoreDevSettings(Context context) {
    logInfo(tag, "restoreDevSettingsShowTouches()");
    try {
      // With nothing stored, both reads default to 0, so a restore without a prior store turns
      // developer settings and show_touches off. Example: stored 0 and current 1 gives a write of
      // 0, while stored 1 and current 1 writes nothing.
      int devSettingsEnabled = PrefsUtils.getPreferences(context).getInt("dev_settings_enabled", 0);

      if (devSettingsEnabled != Settings.Global.getInt(context.getContentResolver(), Settings.Global.DEVELOPMENT_SETTINGS_ENABLED)) {
        logInfo(tag, "[restore] storeDevSettingsEnabled:" + devSettingsEnabled + " ==> " + devSettingsEnabled);
        Settings.Global
            .putInt(context.getContentResolver(), Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, devSettingsEnabled);
      }


      int storeShowTouches = PrefsUtils.getPreferences(context).getInt("dev_settings_show_touches", 0);

      if (storeShowTouches != Settings.System.getInt(context.getContentResolver(), "show_touches", 0)) {
        logInfo(tag, "[restore] storeShowTouches:" + storeShowTouches + " ==> " + storeShowTouches);
        Settings.System.putInt(context.getContentResolver(), "show_touches", storeShowTouches);
      }

      PrefsUtils.removePreference(context, "dev_settings_enabled");
      PrefsUtils.removePreference(context, "dev_settings_show_touches");

    } catch (Exception e) {
      logException(tag, e);
    }
  }
}
