/*
 * Command enums whose ordinals serve as the integer cmd codes carried by messages.
 */
package com.lanravex.android.scrd.service.ipc.message;

public class IPC {

	/**
	 * Reordering these constants changes the codes that messages send.
	 */
	public enum SendCmd {
		IsRunning,

		GetPid,

		KillProcess,

		ScreenCapture
		;
	}

	public enum ReceiveCmd {
		NotifyStatus,

		ScreenCaptureStatus
		;
	}
}
