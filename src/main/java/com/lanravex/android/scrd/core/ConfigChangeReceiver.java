/*
 * Listens for configuration-change broadcasts, logs whether the new orientation is landscape or
 * portrait, and passes the service's current screen orientation to the native layer.
 */
package com.lanravex.android.scrd.core;

import static com.lanravex.android.scrd.common.Logger.logInfo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

class ConfigChangeReceiver extends BroadcastReceiver {

  final ScrdService service;

  ConfigChangeReceiver(ScrdService service) {
    this.service = service;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    if (intent.getAction().equals(
        Intent.ACTION_CONFIGURATION_CHANGED)) {
      logInfo(ScrdService.tag, "received action ->" + intent.getAction());
      // The orientation is read from the service's own resources, not from the intent, so it
      // reflects the configuration already applied to the service.
      Configuration newConfig = service.getResources().getConfiguration();
      if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
        logInfo(ScrdService.tag, "LANDSCAPE");
      else
        logInfo(ScrdService.tag, "PORTRAIT");
      service.nativeUtil.configurationChanged(newConfig.orientation);
    }
  }
}
