/*
 * Client-side wrapper around the IScrd core service. The constructor runs the root and signature
 * checks once and picks the service intent. bind() starts and binds the service, after which
 * RecordingServiceConnection fills in service and registers StatusCallback, which forwards events
 * to the StatusListener. Each command method forwards to the remote service and turns a
 * RemoteException into 2, the code StatusMessages shows as scrd_status_remote_failed. Commands
 * must wait until connected is true, because service is null before the connection arrives and
 * after it drops.
 */
package com.lanravex.android.scrd.service.remote;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.RemoteException;

import com.lanravex.android.scrd.core.CallerPolicy;
import com.lanravex.android.scrd.core.IScrd;
import com.lanravex.android.scrd.core.IScrdCallback;
import com.lanravex.android.scrd.core.ScrdService;
import com.lanravex.android.scrd.common.Logger;
import com.lanravex.android.scrd.common.PackageChecker;
import com.lanravex.android.scrd.common.RootChecker;
import com.lanravex.android.scrd.main.ModuleLoader;

public class RecordingClient {
	static final String TAG = RecordingClient.class.getSimpleName();

	/**
	 * Result of RootChecker.check(), taken once in the constructor.
	 */
	private boolean rooted;
	private boolean systemSigned;

	/**
	 * Written by RecordingServiceConnection; it is true only between onServiceConnected and
	 * onServiceDisconnected.
	 */
	boolean connected;
	private boolean innerCore;
	private String manufacturer;

	private Context context;
	/**
	 * Read by StatusCallback on each event; when it is null, events are only logged.
	 */
	StatusListener listener;

	private Intent serviceIntent;

	/**
	 * The application context cast to CallerPolicy; it decides which service intent is built.
	 */
	private CallerPolicy app;

	// core service
	IScrd service;
	/**
	 * One callback per client: the same instance is registered on connect and unregistered in
	 * unbind.
	 */
	IScrdCallback callback = new StatusCallback(this);

	// <<<<< core service connection
	private ServiceConnection connection = new RecordingServiceConnection(this);
	// >>>>> core service connection

	public RecordingClient(Context context, boolean innerCore, String manufacturer, StatusListener listener) {
		this.context = context;
		this.listener = listener;
		this.innerCore = innerCore;
		this.manufacturer = manufacturer;

		// Throws ClassCastException if the Application does not implement CallerPolicy.
		this.app = (CallerPolicy) context.getApplicationContext();

		// Checks run only here, so later changes in root or signing state are not seen.
		initState();

		// check option and genrate connection intent
		genServiceIntent();
	}

	private void initState() {

		// check root
		rooted = RootChecker.check();

		systemSigned = PackageChecker.getInstance().isSystemSigned(context, context.getPackageName());
	}

	private void genServiceIntent() {
		// Built once; later calls keep the first intent.
		if (serviceIntent == null) {
			Logger.logInfo(TAG, "genScrdServiceIntent >> innerCore:" + innerCore + " manufacturer:" + manufacturer);

			// non-system callers without an inner core use the manufacturer-specific service action
			if (!app.isSystemCaller() && !innerCore) {
				// Intent resolved by action within the addon core's package. For example, manufacturer
				// "abc" gives the action com.lanravex.android.scrd.abc.ScrdService in the package
				// com.lanravex.android.scrd.addon.abc.
				serviceIntent = new Intent(String.format("com.lanravex.android.scrd.%s.ScrdService", manufacturer));
				serviceIntent.setPackage(ModuleLoader.buildAddonPackageName(manufacturer));
			} else {
				// Explicit intent naming ScrdService in this context's package.
				serviceIntent = new Intent(context, ScrdService.class);
			}
		}
	}

	/**
	 * 0 when the core can be driven (rooted device or system-signed caller), 1 when neither holds,
	 * and 2 while the core service is not connected.
	 */
	public int getStartError() {
		if (!connected) {
			return 2;
		}
		return rooted || systemSigned ? 0 : 1;
	}

	public int startRecord(final StartParameter parameter) {
		int result;
		try {
			// Throws NullPointerException, not 2, if called before the connection is made.
			result = service.startRecord(parameter);
		} catch (RemoteException e) {
			Logger.logDebug(TAG, "ipc failed." + e.getMessage());
			e.printStackTrace();

			// 2 is the remote-failure code in StatusMessages.
			result = 2;
		}

		return result;
	}

	public int screenCapture(final String path, final int quality, final int frameIndex, final int osdIndex) {
		int result;
		try {
			result = service.screenCapture(path, quality, frameIndex, osdIndex);
		} catch (RemoteException e) {
			Logger.logDebug(TAG, "ipc failed." + e.getMessage());
			e.printStackTrace();

			result = 2;
		}

		return result;
	}

	public void bind() {
		Logger.logInfo(TAG, "bind service >> " + serviceIntent);

		// startService creates the service. bindService with flags 0 (no BIND_AUTO_CREATE) only
		// attaches, so the start call must come first.
		context.startService(serviceIntent);

		context.bindService(serviceIntent, connection, 0);
	}

	public void unbind() {
		try {
			// Any exception, including NullPointerException when never connected, is caught so
			// that unbindService still runs.
			service.unregisterCallback(callback);
		} catch (Exception e) {
			e.printStackTrace();
		}

		context.unbindService(connection);
	}

	public int stopRecord() {
		int result;
		try {
			result = service.stopRecord();
		} catch (RemoteException e) {
			Logger.logDebug(TAG, "ipc failed." + e.getMessage());
			e.printStackTrace();

			result = 2;
		}

		return result;
	}

	public int forceStop() {
		int result;
		try {
			result = service.forceStop();
		} catch (RemoteException e) {
			Logger.logDebug(TAG, "ipc failed." + e.getMessage());
			e.printStackTrace();

			result = 2;
		}

		return result;
	}

	public int isRunning() {
		int result;

		try {
			// Maps the boolean to 1 or 0 and keeps 2 for IPC failure, so callers must not treat
			// every nonzero result as running.
			result = service.isRunning() ? 1 : 0;
		} catch (RemoteException e) {
			Logger.logDebug(TAG, "ipc failed." + e.getMessage());
			e.printStackTrace();

			result = 2;
		}

		return result;
	}

	public int pauseRecord() {
		int result;
		try {
			result = service.pauseRecord();
		} catch (RemoteException e) {
			Logger.logDebug(TAG, "ipc failed." + e.getMessage());
			e.printStackTrace();
			
			result = 2;
		}
		
		return result;
	}

	public int resumeRecord() {
		int result;
		try {
			result = service.resumeRecord();
		} catch (RemoteException e) {
			Logger.logDebug(TAG, "ipc failed." + e.getMessage());
			e.printStackTrace();
			
			result = 2;
		}
		
		return result;
	}
}
