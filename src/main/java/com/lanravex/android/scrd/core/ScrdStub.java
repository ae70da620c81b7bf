package com.lanravex.android.scrd.core;

import android.os.Binder;
import android.os.IBinder;

/**
 * Binder base of the core service's interface. asInterface gives callers the service's own
 * object, as a service bound inside the caller's process hands it over.
 */
public abstract class ScrdStub extends Binder implements IScrd {
    static final String DESCRIPTOR = "com.lanravex.android.scrd.core.IScrd";

    public ScrdStub() {
        attachInterface(this, DESCRIPTOR);
    }

    public static IScrd asInterface(IBinder binder) {
        return binder == null ? null : (IScrd) binder.queryLocalInterface(DESCRIPTOR);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
