/*
 * Receives status events from the core service and forwards them to the owning RecordingClient's
 * listener, logging each one. The listener is read fresh on every call, so a null listener simply
 * drops the event after it is logged.
 */
package com.lanravex.android.scrd.service.remote;

import com.lanravex.android.scrd.core.ScrdCallbackStub;
import com.lanravex.android.scrd.common.Logger;

class StatusCallback extends ScrdCallbackStub {
	final RecordingClient client;

	StatusCallback(RecordingClient client) {
		this.client = client;
	}

	@Override
	public void notifyStatusMessages(int status) {
		Logger.logVerbose(RecordingClient.TAG, String.format("notifyStatusMessages(status:%d)", status));
		if (client.listener != null) {
			client.listener.onStatus(status);
		}
	}

	@Override
	public void screenCaptureStatusMessage(int status, String filePath) {
		Logger.logVerbose(RecordingClient.TAG, String.format("screenCaptureStatusMessage(status:%d filePath:%s)", status, filePath));
		if (client.listener != null) {
			client.listener.onScreenCaptureStatus(status, filePath);
		}
	}
}
