/*
 * Carries the nine IScrd calls over Binder. For a remote service, each Proxy method writes the
 * interface token and its arguments, calls transact, and reads back an exception marker and an
 * int. On the service side, onTransact checks the token, reads the arguments in the same order,
 * calls the abstract method that ScrdService implements, and writes no-exception plus the int.
 */
package com.lanravex.android.scrd.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.lanravex.android.scrd.service.remote.AbstractRemoteParameter;
import com.lanravex.android.scrd.service.remote.StartParameter;

/**
 * Binder stub of the core service's interface. Inside the caller's process asInterface hands over
 * the service's own object; from another process it gives a Proxy that marshals each call.
 */
public abstract class ScrdStub extends Binder implements IScrd {
  static final String DESCRIPTOR = "com.lanravex.android.scrd.core.IScrd";
  static final int START = FIRST_CALL_TRANSACTION;
  static final int STOP = START + 1;
  static final int PAUSE = START + 2;
  static final int RESUME = START + 3;
  static final int FORCE_STOP = START + 4;
  static final int IS_RUNNING = START + 5;
  static final int CAPTURE = START + 6;
  static final int REGISTER = START + 7;
  /**
   * The codes run consecutively from START to UNREGISTER, and onTransact depends on this for its
   * single range test, so a new code must come after UNREGISTER and widen that bound.
   */
  static final int UNREGISTER = START + 8;

  public ScrdStub() {
    attachInterface(this, DESCRIPTOR);
  }

  public static IScrd asInterface(IBinder binder) {
    if (binder == null) {
      return null;
    }
    IScrd local = (IScrd) binder.queryLocalInterface(DESCRIPTOR);
    return local != null ? local : new Proxy(binder);
  }

  @Override
  public IBinder asBinder() {
    return this;
  }

  @Override
  protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
    // Codes outside the range go to Binder's default handling, which answers system transactions
    // such as interface queries.
    if (code < START || code > UNREGISTER) {
      return super.onTransact(code, data, reply, flags);
    }
    data.enforceInterface(DESCRIPTOR);
    // Register and unregister still reply with this 0, because every Proxy call reads an int back.
    int result = 0;
    if (code == START) {
      // A leading int says whether a StartParameter follows; if it is 0, the method gets null, and
      // the service answers that with status 10.
      result = startRecord(data.readInt() != 0
          ? (StartParameter) AbstractRemoteParameter.CREATOR.createFromParcel(data) : null);
    } else if (code == STOP) {
      result = stopRecord();
    } else if (code == PAUSE) {
      result = pauseRecord();
    } else if (code == RESUME) {
      result = resumeRecord();
    } else if (code == FORCE_STOP) {
      result = forceStop();
    } else if (code == IS_RUNNING) {
      // The boolean travels as 1 or 0, and Proxy.isRunning turns any non-zero value back into
      // true.
      result = isRunning() ? 1 : 0;
    } else if (code == CAPTURE) {
      result = screenCapture(data.readString(), data.readInt(), data.readInt(), data.readInt());
    } else if (code == REGISTER) {
      // RemoteCallbackList matches entries by their binder, so a later unregister wrapping the
      // same binder in a fresh Proxy still removes this entry.
      registerCallback(ScrdCallbackStub.asInterface(data.readStrongBinder()));
    } else {
      // Only UNREGISTER reaches this branch, because the range test and the earlier branches have
      // taken every other code.
      unregisterCallback(ScrdCallbackStub.asInterface(data.readStrongBinder()));
    }
    reply.writeNoException();
    reply.writeInt(result);
    return true;
  }

  /** The core service in another process. */
  static class Proxy implements IScrd {
    private final IBinder remote;

    Proxy(IBinder remote) {
      this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
      return remote;
    }

    private static Parcel begin() {
      Parcel data = Parcel.obtain();
      data.writeInterfaceToken(DESCRIPTOR);
      return data;
    }

    /** Sends the call and returns the int it answers. */
    private int call(int code, Parcel data) throws RemoteException {
      Parcel reply = Parcel.obtain();
      try {
        remote.transact(code, data, reply, 0);
        // readException rethrows any exception the service wrote in place of writeNoException,
        // before the int is read.
        reply.readException();
        return reply.readInt();
      } finally {
        // Both parcels are recycled here, so a caller must not use its data parcel after call
        // returns.
        reply.recycle();
        data.recycle();
      }
    }

    @Override
    public int startRecord(StartParameter parameter) throws RemoteException {
      Parcel data = begin();
      // This presence flag must match the int that onTransact reads first.
      data.writeInt(parameter != null ? 1 : 0);
      if (parameter != null) {
        parameter.writeToParcel(data, 0);
      }
      return call(START, data);
    }

    @Override
    public int stopRecord() throws RemoteException {
      return call(STOP, begin());
    }

    @Override
    public int pauseRecord() throws RemoteException {
      return call(PAUSE, begin());
    }

    @Override
    public int resumeRecord() throws RemoteException {
      return call(RESUME, begin());
    }

    @Override
    public int forceStop() throws RemoteException {
      return call(FORCE_STOP, begin());
    }

    @Override
    public boolean isRunning() throws RemoteException {
      return call(IS_RUNNING, begin()) != 0;
    }

    @Override
    public int screenCapture(String path, int quality, int frameIndex, int osdIndex) throws RemoteException {
      Parcel data = begin();
      data.writeString(path);
      data.writeInt(quality);
      data.writeInt(frameIndex);
      data.writeInt(osdIndex);
      return call(CAPTURE, data);
    }

    @Override
    public void registerCallback(IScrdCallback callback) throws RemoteException {
      Parcel data = begin();
      // The callback must not be null, because asBinder is called on it directly.
      data.writeStrongBinder(callback.asBinder());
      call(REGISTER, data);
    }

    @Override
    public void unregisterCallback(IScrdCallback callback) throws RemoteException {
      Parcel data = begin();
      data.writeStrongBinder(callback.asBinder());
      call(UNREGISTER, data);
    }
  }
}
