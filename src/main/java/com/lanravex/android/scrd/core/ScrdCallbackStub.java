/*
 * Carries the two callback events across processes: the service's NativeUtil calls a Proxy, which
 * writes the interface token, the status and, for a capture, the file path. The caller's
 * ScrdCallbackStub subclass reads these back in onTransact in the same order and runs its own
 * handler.
 */
package com.lanravex.android.scrd.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder base for the callbacks that callers register with the core service; from another
 * process asInterface gives a Proxy that sends each event.
 */
public abstract class ScrdCallbackStub extends Binder implements IScrdCallback {
  static final String DESCRIPTOR = "com.lanravex.android.scrd.core.IScrdCallback";
  /**
   * Both sides must agree on these codes; a code that matches neither branch falls through to
   * Binder's default handling and the event is lost.
   */
  static final int STATUS = FIRST_CALL_TRANSACTION;
  static final int CAPTURE_STATUS = STATUS + 1;

  public ScrdCallbackStub() {
    attachInterface(this, DESCRIPTOR);
  }

  public static IScrdCallback asInterface(IBinder binder) {
    if (binder == null) {
      return null;
    }
    // When the binder lives in this process, queryLocalInterface returns the object itself, so
    // same-process events skip marshalling.
    IScrdCallback local = (IScrdCallback) binder.queryLocalInterface(DESCRIPTOR);
    return local != null ? local : new Proxy(binder);
  }

  @Override
  public IBinder asBinder() {
    return this;
  }

  @Override
  protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
    if (code == STATUS) {
      // enforceInterface rejects a parcel whose leading token is not this descriptor, before any
      // field is read.
      data.enforceInterface(DESCRIPTOR);
      notifyStatusMessages(data.readInt());
    } else if (code == CAPTURE_STATUS) {
      data.enforceInterface(DESCRIPTOR);
      screenCaptureStatusMessage(data.readInt(), data.readString());
    } else {
      return super.onTransact(code, data, reply, flags);
    }
    return true;
  }

  /** A caller's callback in another process; events are sent one-way. */
  static class Proxy implements IScrdCallback {
    private final IBinder remote;

    Proxy(IBinder remote) {
      this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
      return remote;
    }

    private void send(int code, int status, String path) throws RemoteException {
      Parcel data = Parcel.obtain();
      try {
        data.writeInterfaceToken(DESCRIPTOR);
        data.writeInt(status);
        // Only a capture event carries a path, because onTransact reads a string only for
        // CAPTURE_STATUS; the write order here must match those reads.
        if (code == CAPTURE_STATUS) {
          data.writeString(path);
        }
        // With FLAG_ONEWAY, transact returns without waiting for the caller to handle the event,
        // which is why no reply parcel is passed.
        remote.transact(code, data, null, FLAG_ONEWAY);
      } finally {
        // Recycling in finally returns the parcel to the pool even when transact throws.
        data.recycle();
      }
    }

    @Override
    public void notifyStatusMessages(int status) throws RemoteException {
      send(STATUS, status, null);
    }

    @Override
    public void screenCaptureStatusMessage(int status, String filePath) throws RemoteException {
      send(CAPTURE_STATUS, status, filePath);
    }
  }
}
