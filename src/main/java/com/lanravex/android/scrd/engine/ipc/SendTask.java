/*
 * Runnable that IpcSender's pool executes to perform one send on a worker thread. It passes
 * waitResponse false, so a reply reaches only the callback and the returned array is dropped.
 */
package com.lanravex.android.scrd.engine.ipc;

import com.lanravex.android.scrd.service.ipc.message.IpcMessage;

class SendTask implements Runnable {
    final IpcSender sender;
    private final IpcMessage snd;
    private final ResponseCallback callback;
    private final int timeout;

    SendTask(IpcSender sender, IpcMessage snd, ResponseCallback callback, int timeout) {
        this.sender = sender;
        this.snd = snd;
        this.callback = callback;
        this.timeout = timeout;
    }

    @Override
    public void run() {
        sender.sendMessage(this.snd, this.callback, this.timeout, false);
    }
}
