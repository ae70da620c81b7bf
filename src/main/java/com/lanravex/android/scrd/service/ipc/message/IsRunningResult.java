/*
 * Decoded reply to the IsRunning command, with running taken from byte 4 of the reply.
 */
package com.lanravex.android.scrd.service.ipc.message;

public class IsRunningResult extends IpcMessage {
	public boolean running;
}
