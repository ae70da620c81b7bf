package com.lanravex.android.scrd.core;

import static com.lanravex.android.scrd.common.Logger.logException;
import static com.lanravex.android.scrd.common.Logger.logInfo;

import android.os.RemoteCallbackList;
import android.os.RemoteException;

/**
 * Bridge between the native recorder and the service's callers: the recorder's reports (received
 * by IpcReceiver) become IScrdCallback calls, and orientation changes are kept for the recorder.
 */
public class NativeUtil {
  private static final String tag = NativeUtil.class.getSimpleName();

  final RemoteCallbackList<IScrdCallback> callbacks = new RemoteCallbackList<IScrdCallback>();
  /** The screen orientation the next recorder start is told about. */
  volatile int orientation;

  public synchronized void notifyStatusMessages(int status) {
    logInfo(tag, "status " + status);
    int n = callbacks.beginBroadcast();
    for (int i = 0; i < n; i++) {
      try {
        callbacks.getBroadcastItem(i).notifyStatusMessages(status);
      } catch (RemoteException e) {
        logException(tag, e);
      }
    }
    callbacks.finishBroadcast();
  }

  public synchronized void screenCaptureStatusMessage(int status, String filePath) {
    int n = callbacks.beginBroadcast();
    for (int i = 0; i < n; i++) {
      try {
        callbacks.getBroadcastItem(i).screenCaptureStatusMessage(status, filePath);
      } catch (RemoteException e) {
        logException(tag, e);
      }
    }
    callbacks.finishBroadcast();
  }

  public void configurationChanged(int orientation) {
    this.orientation = orientation;
  }
}
