/*
 * Message carrying only the KillProcess command code, with no payload.
 */
package com.lanravex.android.scrd.service.ipc.message;

public class StopMessage extends IpcMessage {

	public StopMessage() {
		super(IPC.SendCmd.KillProcess.ordinal());
	}
}
