/*
 * Sends the IsRunning command and decodes the reply into an IsRunningResult: bytes 0 to 3 hold the
 * command code and byte 4 holds the running flag.
 */
package com.lanravex.android.scrd.service.ipc.message;

import com.lanravex.android.scrd.common.ByteUtils;

public class StartMessage extends IpcMessage {

	public StartMessage() {
		super(IPC.SendCmd.IsRunning.ordinal());
	}

	@Override
	public IpcMessage fromBytes(Class<?> klass, byte[] readBuff) {
		return decodeIsRunning(klass, readBuff);
	}

	public IsRunningResult decodeIsRunning(Class<?> klass, byte[] readBuff) {
		// A klass other than IsRunningResult throws ClassCastException here, and a null result
		// from the base method makes the next line throw NullPointerException.
		IsRunningResult r = (IsRunningResult) super.fromBytes(klass, readBuff);
		r.cmd = ByteUtils.readBigEndianInt(readBuff, 0);
		r.running =  ByteUtils.toBoolean(readBuff[4]);
		return r;
	}
}
