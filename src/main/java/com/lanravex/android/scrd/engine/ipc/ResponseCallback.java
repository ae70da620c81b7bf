/*
 * Receives a sent message together with its reply bytes, which are null when no reply arrived.
 */
package com.lanravex.android.scrd.engine.ipc;

import com.lanravex.android.scrd.service.ipc.message.IpcMessage;

public interface ResponseCallback {
    void onMessage(final IpcMessage send, final byte[] recv);
}
