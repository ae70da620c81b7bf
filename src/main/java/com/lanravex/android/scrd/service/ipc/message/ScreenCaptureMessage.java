/*
 * Screen-capture request: the ScreenCapture command code followed by filePath padded to 255 bytes.
 */
package com.lanravex.android.scrd.service.ipc.message;

import com.lanravex.android.scrd.common.ByteUtils;

import java.nio.ByteBuffer;

public class ScreenCaptureMessage extends IpcMessage {

	public String filePath;

	public ScreenCaptureMessage() {
		super(IPC.SendCmd.ScreenCapture.ordinal());
	}

	@Override
	public void writeTo(ByteBuffer sendBuff) {
		super.writeTo(sendBuff);
		// Written right after the 4-byte cmd, so the path field starts at offset 4.
		sendBuff.put(ByteUtils.toPaddedBytes(filePath, 255));
	}
}
