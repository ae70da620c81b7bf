/*
 * Singleton that sends IpcMessage datagrams to loopback port 13283 and optionally waits for one
 * reply. Asynchronous sends run sendMessage on a fixed pool of 15 threads through SendTask. Each
 * call opens and closes its own socket, and all calls share one 1024-byte big-endian write buffer.
 */
package com.lanravex.android.scrd.engine.ipc;

import com.lanravex.android.scrd.common.Logger;
import com.lanravex.android.scrd.service.ipc.message.IpcMessage;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class IpcSender {
    private final static String TAG      = IpcSender.class.getSimpleName();
    private final static int    POOL_MAX = 15;

    /**
     * Created eagerly at class load, so the pool and buffer exist before the first getInstance().
     */
    private static IpcSender    INSTANCE = new IpcSender();

    ExecutorService             executor;
    ByteBuffer                  buffer;

    private IpcSender() {
        init();
    }

    public static IpcSender getInstance() {
        return INSTANCE;
    }

    private void init() {
        this.executor = Executors.newFixedThreadPool(POOL_MAX);
        this.buffer = ByteBuffer.allocate(1024);
        this.buffer.order(ByteOrder.BIG_ENDIAN);
    }

    public void send(IpcMessage snd) {
        send(snd, null);
    }

    public void send(IpcMessage snd, ResponseCallback callback) {
        // Uses a 2000 ms reply timeout.
        sendAsync(snd, callback, 2000);
    }

    public void sendAsync(IpcMessage snd, ResponseCallback callback, int timeout) {
        executor.execute(new SendTask(this, snd, callback, timeout));
    }

    public byte[] sendMessage(IpcMessage snd, ResponseCallback callback, int timeout,
            boolean waitResponse) {
        DatagramSocket socket = null;
        byte[] recv = null;

        try {
            socket = new DatagramSocket();
            // The timeout bounds only the wait for a reply.
            socket.setSoTimeout(timeout);

            // the pool's threads share the one buffer: one message at a time is written and sent
            synchronized (buffer) {
                snd.writeTo(buffer);

                Logger.logDebug(TAG, "[ipc] send message ==> " + snd + " buffer:" + buffer.array().length);

                // Sends the full 1024-byte array, whatever length the message wrote.
                socket.send(new DatagramPacket(buffer.array(), 1024,
                        InetAddress.getByName("127.0.0.1"), 13283));
            }

            // The reply is expected on this socket's own ephemeral port and is only awaited when
            // someone will consume it.
            if (callback != null || waitResponse) {
                recv = new byte[1024];
                
                try {
                    socket.receive(new DatagramPacket(recv, recv.length));
                } catch (SocketTimeoutException e) {
                    Logger.logException(TAG, e);

                    // A reply timeout yields null rather than an error.
                    recv = null;
                }
            }
        } catch (SocketTimeoutException e) {
            Logger.logException(TAG, e);
        } catch (Exception e) {
            Logger.logException(TAG, e);

            recv = null;
        } finally {
            if (socket != null) {
                socket.close();
            }
            
            // Runs from finally, so the callback fires on every path, with recv null after a
            // failure. With a callback the method itself returns null.
            if (callback != null) {
                callback.onMessage(snd, recv);
            } else if (waitResponse){
                // Synchronous callers receive the reply bytes, or null on timeout or failure.
                return recv;
            }
        }

        return null;
    }
}
