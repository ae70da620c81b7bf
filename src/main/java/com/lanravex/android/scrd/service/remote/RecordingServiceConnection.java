/*
 * Handles bind results for a RecordingClient by writing its package-private service and connected
 * fields. On connect it wraps the binder, registers the client's callback and then sets connected.
 * On disconnect it clears both fields.
 */
package com.lanravex.android.scrd.service.remote;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.lanravex.android.scrd.core.ScrdStub;
import com.lanravex.android.scrd.common.Logger;

class RecordingServiceConnection implements ServiceConnection {

	final RecordingClient client;

	RecordingServiceConnection(RecordingClient client) {
		this.client = client;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {

		client.service = ScrdStub.asInterface(service);

		// register callback
		try {
			// A failed registration is only logged, so the client still counts as connected but
			// receives no status events.
			client.service.registerCallback(client.callback);
		} catch (RemoteException e) {
			Logger.logDebug(RecordingClient.TAG, "register callback failed. " + e.getMessage());
			e.printStackTrace();
		}

		Logger.logInfo(RecordingClient.TAG, "connected >> " + client.service);

		// Set last, after service is assigned, so a true flag means service is non-null.
		client.connected = true;
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		client.connected = false;
		// With service null, later command calls throw NullPointerException instead of reaching
		// the lost binder.
		client.service = null;
	}
}
