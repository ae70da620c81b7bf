/*
 * Background thread that receives UDP datagrams on loopback port 13284. It reads a big-endian
 * command number at offset 0 and forwards status data to NativeUtil. start() binds and loops until
 * shutdown() clears the flag and closes the socket. Closing the socket makes a blocked receive
 * throw, which is logged, and then the loop ends.
 */
package com.lanravex.android.scrd.engine.ipc;

import android.content.Context;

import com.lanravex.android.scrd.core.NativeUtil;
import com.lanravex.android.scrd.common.ByteUtils;
import com.lanravex.android.scrd.common.Logger;
import com.lanravex.android.scrd.service.ipc.message.IPC;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;

public class IpcReceiver extends Thread {
    private final static String       TAG = IpcReceiver.class.getSimpleName();

    Context                           context;
    DatagramSocket                    socket;
    NativeUtil                        nativeUtil;
    /**
     * Written by the thread calling shutdown() and read by the receive loop, hence volatile.
     */
    private volatile boolean          running;

    public IpcReceiver(Context context, NativeUtil nativeUtil) {
        this.context = context;
        this.nativeUtil = nativeUtil;
    }

    private void bindSocket() throws SocketException {
        // If the port is already bound, run() logs the exception and returns without looping.
        socket = new DatagramSocket(new InetSocketAddress("127.0.0.1", 13284));
        running = true;
        Logger.logInfo(TAG, "[ipc] receiver bind port ======= " + socket.getLocalPort());
    }
    
    public void shutdown() {
        running = false;
        if (socket != null) socket.close();
    }

    @Override
    public void run() {
        try {
            bindSocket();
        } catch (SocketException e) {
            Logger.logException(TAG, e);
            return;
        }

        // One buffer is reused for every packet, and the handlers read fixed offsets regardless of
        // the packet's actual length.
        byte[] buffer = new byte[1024];

        while(running) {
            try {
                final DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                socket.receive(packet);

                int cmd = ByteUtils.readBigEndianInt(buffer, 0);
                Logger.logDebug(TAG, "ipc[receive] cmd:" + cmd);
                // Commands are matched against enum ordinals, so the sender must number them in
                // the same order as IPC.ReceiveCmd.
                if (cmd == IPC.ReceiveCmd.NotifyStatus.ordinal()) {
                    notifyStatus(buffer);
                } else if (cmd == IPC.ReceiveCmd.ScreenCaptureStatus.ordinal()) {
                    handleCaptureStatus(buffer);
                } else {
                    Logger.logWarn(TAG, "unknown command >>> " + cmd);
                }
            } catch (Exception e) {
                // Errors, including the one from closing the socket, are logged, and the loop
                // re-checks running.
                Logger.logException(TAG, e);
            }
        }

    }

    private void notifyStatus(byte[] recv) {
        int status = ByteUtils.readBigEndianInt(recv, 4);
        nativeUtil.notifyStatusMessages(status);
    }
    
    private void handleCaptureStatus(byte[] recv) {
        int what = ByteUtils.readBigEndianInt(recv, 4);
        // Reads the text after the 4-byte command and 4-byte code, decodes it with the default
        // charset, and trims padding characters such as NUL bytes.
        String msg = new String(ByteUtils.copyOfRange(recv, 8, 255)).trim();
        nativeUtil.screenCaptureStatusMessage(what, msg);
    }
}
