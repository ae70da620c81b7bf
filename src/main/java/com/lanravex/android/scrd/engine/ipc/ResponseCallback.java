package com.lanravex.android.scrd.engine.ipc;

import com.lanravex.android.scrd.core.ipc.message.IpcMessage;

public interface ResponseCallback {
    void onResponse(final IpcMessage send, final byte[] recv);
}
