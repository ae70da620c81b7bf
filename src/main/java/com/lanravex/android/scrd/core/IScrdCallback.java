package com.lanravex.android.scrd.core;

import android.os.IInterface;
import android.os.RemoteException;

/** Status events from the core recording service to its callers. */
public interface IScrdCallback extends IInterface {

  void notifyStatusMessages(int status) throws RemoteException;

  void screenCaptureStatusMessage(int status, String filePath) throws RemoteException;
}
