/*
 * Handles the reply to an is-running query sent over IPC before a recording session starts. If the
 * other side reports that it is running, a stop request goes out and the session reset is put off;
 * otherwise the session resets at once.
 */
package com.lanravex.android.scrd.core;

import static com.lanravex.android.scrd.common.Logger.logError;

import com.lanravex.android.scrd.engine.ipc.ResponseCallback;
import com.lanravex.android.scrd.service.ipc.message.IpcMessage;
import com.lanravex.android.scrd.service.ipc.message.IsRunningResult;
import com.lanravex.android.scrd.service.ipc.message.StopMessage;

class StartCallback implements ResponseCallback {

  final ScrdService service;

  StartCallback(ScrdService service) {
    this.service = service;
  }

  @Override
  public void onMessage(IpcMessage msg, byte[] bytes) {
    // A null payload counts as not running, so the session resets immediately.
    boolean appRunningStatus = false;
    if (bytes != null) {
      IsRunningResult result = (IsRunningResult) msg.fromBytes(IsRunningResult.class, bytes);
      appRunningStatus = result.running;
    }
    logError(ScrdService.tag, "main is running? " + appRunningStatus);
    // if main app is running, send stop request
    if (appRunningStatus) {
      StopMessage stopMessage = new StopMessage();
      service.ipcClient.send(stopMessage);
      // The one-second delay gives the stop request time to act before DelayedSessionReset resets the
      // session on the service handler's thread.
      service.serviceHandler.postDelayed(new DelayedSessionReset(this), 1000L); // reset after 1 sec
    } else {
      service.recordSession.reset();
    }
  }
}
