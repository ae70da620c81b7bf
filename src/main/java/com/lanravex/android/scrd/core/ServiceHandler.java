/*
 * Runs the service's timed work on the handler's looper thread, chosen by message code. The codes
 * cover enabling touch display, a file size check repeated once a second, finishing the session,
 * and final shutdown.
 */
package com.lanravex.android.scrd.core;

import android.os.Handler;
import android.os.Message;
import android.os.Process;

class ServiceHandler extends Handler {

  static final int MSG_TOUCH_ENABLE = 1;
  static final int MSG_FILESIZE_CHECK = 2;
  static final int MSG_WAITING_FOR_STOP = 3;
  static final int MSG_STOP = 4;

  final ScrdService service;

  ServiceHandler(ScrdService service) {
    this.service = service;
  }

  @Override
  public void handleMessage(Message msg) {
    if (msg.what == MSG_TOUCH_ENABLE) {
      if (service.currentParam != null &&
          service.currentParam.isTouchEnable()) {
        TouchOverlay.storeDevSettings(service.context);
      }
    } else if (msg.what == MSG_FILESIZE_CHECK) {
      service.enforceFileSizeLimit();
      // Reposting itself makes the check repeat every second until the process dies or the pending
      // message is removed.
      service.serviceHandler.sendEmptyMessageDelayed(MSG_FILESIZE_CHECK, 1000L);
    } else if (msg.what == MSG_WAITING_FOR_STOP) {
      service.finishRecordSession();
    } else if (msg.what == MSG_STOP) {
      // Touch settings are restored before the kill, because nothing in this process runs after
      // it.
      if (service.currentParam != null &&
          service.currentParam.isTouchEnable())
        TouchOverlay.restoreDevSettings(service.context);
      Process.killProcess(Process.myPid());
    }
  }
}
