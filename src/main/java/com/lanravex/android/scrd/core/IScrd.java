/*
 * Declares the calls a client makes to the core recording service over Binder. Each call that
 * returns an int gets a status back from the service, and 0 means the request was accepted.
 */
package com.lanravex.android.scrd.core;

import android.os.IInterface;
import android.os.RemoteException;

import com.lanravex.android.scrd.service.remote.StartParameter;

/** The core recording service's interface, as RecordingClient drives it. */
public interface IScrd extends IInterface {

  int startRecord(StartParameter parameter) throws RemoteException;

  int stopRecord() throws RemoteException;

  int pauseRecord() throws RemoteException;

  int resumeRecord() throws RemoteException;

  int forceStop() throws RemoteException;

  boolean isRunning() throws RemoteException;

  /**
   * The service answers 99 as soon as the capture is queued; the capture's actual outcome arrives
   * later through IScrdCallback.screenCaptureStatusMessage.
   */
  int screenCapture(String path, int quality, int frameIndex, int osdIndex) throws RemoteException;

  void registerCallback(IScrdCallback callback) throws RemoteException;

  void unregisterCallback(IScrdCallback callback) throws RemoteException;
}
