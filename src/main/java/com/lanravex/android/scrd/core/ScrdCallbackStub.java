package com.lanravex.android.scrd.core;

import android.os.Binder;
import android.os.IBinder;

/** Binder base for the callbacks that callers register with the core service. */
public abstract class ScrdCallbackStub extends Binder implements IScrdCallback {

    @Override
    public IBinder asBinder() {
        return this;
    }
}
