/*
 * Handles the reply to an is-running query made before a screen capture. When the other side
 * reports that it is running, a capture request carrying the session's file path is sent over IPC;
 * otherwise the launcher's stop routine runs instead.
 */
package com.lanravex.android.scrd.core;

import com.lanravex.android.scrd.engine.ipc.ResponseCallback;
import com.lanravex.android.scrd.service.ipc.message.IpcMessage;
import com.lanravex.android.scrd.service.ipc.message.IsRunningResult;
import com.lanravex.android.scrd.service.ipc.message.ScreenCaptureMessage;

class ScreenCaptureCallback implements ResponseCallback {

  final ScrdService service;
  private final ScrdParam param;
  private final ScrdLauncher stopCallback;

  ScreenCaptureCallback(ScrdService service, ScrdParam param,
      ScrdLauncher stopCallback) {
    this.service = service;
    this.param = param;
    this.stopCallback = stopCallback;
  }

  @Override
  public void onMessage(IpcMessage msg, byte[] bytes) {
    // A null payload is read as not running, which leads to stopCallback.execute().
    boolean appRunningStatus = false;
    if (bytes != null) {
      IsRunningResult result = (IsRunningResult) msg.fromBytes(IsRunningResult.class, bytes);
      appRunningStatus = result.running;
    }
    if (appRunningStatus) {
      ScreenCaptureMessage captureMessage = new ScreenCaptureMessage();
      captureMessage.filePath = param.getFilePath();
      service.ipcClient.send(captureMessage);
    } else {
      stopCallback.execute();
    }
  }
}
