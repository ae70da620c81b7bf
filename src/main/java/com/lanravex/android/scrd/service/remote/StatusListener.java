/*
 * Receives events a RecordingClient gets through StatusCallback; status codes match the ones
 * StatusMessages turns into text.
 */
package com.lanravex.android.scrd.service.remote;

public interface StatusListener {

	void onStatus(int status);
	
	void onScreenCaptureStatus(int status, String path);
}
