/*
 * Runs as a sticky foreground service that starts, pauses, resumes and stops screen recordings and
 * takes screenshots. Before Lollipop it drives a bound RecordingClient; from Lollipop on remote
 * stays null, and each command instead opens a permission activity whose result comes back through
 * onPermissionResult to an in-process Nscrd. Broadcasts registered in registerActions and numbered
 * messages on the ServiceHandler call into these methods, which return integer codes where 0 means
 * success and 99 means the result is still pending. handleState records reported statuses and
 * keeps the timing fields so paused spans are left out of the recorded time, while the overlay
 * widget and notification follow the recording state.
 */
package com.lanravex.android.scrd.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.lanravex.android.scrd.service.remote.RecordingClient;
import com.lanravex.android.scrd.service.remote.StatusMessages;
import com.lanravex.android.scrd.service.remote.StandardProfile;
import com.lanravex.android.scrd.service.remote.StartParameter;
import com.lanravex.android.scrd.common.CaptureProfiles;
import com.lanravex.android.scrd.common.PrefsUtils;
import com.lanravex.android.scrd.module.recording.Nscrd;
import com.lanravex.android.scrd.module.recording.NscrdRecordingPermissionActivity;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class MainService extends Service {
	
	static final String TAG = MainService.class.getSimpleName();
	public static final boolean supportsKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	
	/**
	 * Set to this service in onCreate and used wherever a Context is needed, including as the
	 * owner of the system-alert dialogs.
	 */
	Context context;
	Handler handler;
	RecordWidget widget;
	ImageView widgetView;
	WindowManager windowManager;
	AppDirectories storage;
	
	/**
	 * Stays null on Lollipop and later because initRemote returns early, and each command method
	 * takes its Nscrd path when it is null.
	 */
	RecordingClient remote;
	BroadcastReceiver receiver;
	NotificationCenter notificationCenter;
	Notification notification;
	StartParameter startParameter;
	
	// 공유 데이터
	int state;
	/**
	 * Both hold SystemClock.elapsedRealtime values; on resume startTime moves forward by the
	 * paused span, so now minus startTime gives only the time actually recorded.
	 */
	long startTime, pauseTime;
	
	// 내부 변수
	BaseApplication app;
	/**
	 * Set true by status 2 and false by status 4 in handleState; while true, onStartCommand posts
	 * no standby notification and showWidget does nothing.
	 */
	boolean recording;
	boolean closeRequested;
	/**
	 * Set when a stop returns 99; startRecording refuses to start while it is set, and the record
	 * button stays disabled in updateWidget.
	 */
	boolean stopPending;
	/**
	 * Set by the first startCountdown call so that later calls return without queuing a second
	 * countdown; nothing in this class resets it.
	 */
	boolean countdownActive;
	boolean screenOff;
	Toast lastToast;
	Toast toast;
	/**
	 * In-process recorder, created only when the permission result for a recording is RESULT_OK.
	 */
	Nscrd recorder;

	///////////////////////////////////////////////////////////////////////////////////////////////////////////////
	//// Service Lifecycle
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients can only start this service, not bind to it.
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();

		AppLog.logInfo(TAG, ">>> onCreate");

		app = (BaseApplication) getApplicationContext();
		context = this;
		// Receives the numbered messages this class sends: 1, 2, 3, 4 and 6.
		handler = new ServiceHandler(this);
		
		windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		
		// initRemote reads app and context, so both must be assigned before it runs.
		SettingsActivity.initResolutionOptions(this);
		initRemote();
		registerActions();
		notificationCenter = new NotificationCenter(this);
		storage = new AppDirectories(this);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		AppLog.logInfo(TAG, ">>> onDestroy");

		// Has no effect when no in-process recorder exists.
		stopRecorder();
		hideNotification();

		if (remote != null) {
			// Null on Lollipop and later, where no client was bound.
			remote.unbind();
		}
		
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		
		if (widget != null) {
			widget.dismiss();
			widget = null;
		}
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		AppLog.logInfo(TAG, ">>> onStart");
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		AppLog.logInfo(TAG, ">>> onStartCommand");
		// During a recording the standby notification is not posted over the current one;
		// START_STICKY asks the system to recreate the service if it is killed.
		if (!recording) {
			showNotification();
		}
		return START_STICKY;
	}
			
	/**
	 * Always returns 0, which callers treat as success; the real outcome arrives later through
	 * onPermissionResult, which reads the same "type" and "filePath" extras.
	 * FLAG_ACTIVITY_NEW_TASK is needed because the start comes from a Service context.
	 */
	private int startPermissionActivity(Bundle extras) {
		Intent i = new Intent(this, NscrdRecordingPermissionActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.putExtras(extras);
		startActivity(i);
		return 0;
	}
	
	/**
	 * Any result other than RESULT_OK does nothing here. The recording branch uses the
	 * startParameter that startRecording built before opening the permission activity, so that
	 * call order must hold.
	 */
	final void onPermissionResult(int resultCode, Intent data, Bundle extras) {
		Nscrd.Type type = (Nscrd.Type) extras.getSerializable("type");
		
		AppLog.logInfo(TAG, "type:" + type + " resultCode >> " + resultCode + " resultData:" + data);
		
		if (resultCode == Activity.RESULT_OK) {
			if (type == Nscrd.Type.Recording) {
				recorder = new Nscrd(this, resultCode, data, Nscrd.RecordType.EncoderAndMuxer, startParameter, new RecordingStatusListener(this));
				recorder.start();
			} else if (type == Nscrd.Type.ScreenShot) {
				File file = new File(extras.getString("filePath"));
				// Kept only in this local variable, so stopRecorder never touches a screenshot
				// capture.
				Nscrd capturer = new Nscrd(this, resultCode, data, new RecordingFinishListener(this, file));
				if (widget != null && !recording) {
					widget.showRecordingControls();
				}
				capturer.takeScreenshot(file.getPath());
			}
		}
	}
	
	/**
	 * Returns 0 even when nothing was running, so stopRecording reports success in that case.
	 */
	private int stopRecorder() {
		if (recorder != null) {
			recorder.stop();
			recorder = null;
		}
		return 0;
	}
	
	/**
	 * Returns 0 when no recorder exists, otherwise the result of Nscrd.setPaused.
	 */
	private int pauseOrResumeRecorder(boolean pause) {
		int result = 0;
		if (recorder != null) {
			result = recorder.setPaused(pause);
		}
		return result;
	}
	
	/**
	 * Ignores requests whose pid is not this process and requests made while a countdown is
	 * active; otherwise it cancels the pending toast, closes the status bar and posts a
	 * CountdownTask that starts from a counter of 6.
	 */
	void startCountdown(int pid, final int type) {
		if (!isOwnProcess(pid)) {
			return;
		}
		if (countdownActive) {
			return;
		}

		countdownActive = true;

		if (toast != null) {
			toast.cancel();
		}

		MediaUtils.closeStatusBar(context, 2);

		AtomicInteger counter = new AtomicInteger(6);
		handler.post(new CountdownTask(this, counter, type));
	}
	
	/**
	 * Builds the StandardProfile from default preferences. "auto" asks for profile type 0; any
	 * other name is mapped to its height in pixels, which becomes the type. Quality "high",
	 * "medium" and "low" pick bitrate profiles 0, 1 and 2; any other value keeps the profile's own
	 * bitrate.
	 */
	private void applyPreferences(StartParameter params) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

		// 디바이스 크기 및 레졸루션에 따른 적절한 프로파일 리턴
		String videoResolution = sharedPreferences.getString("video_resolution", "auto");
		AppLog.logInfo(TAG, "videoResolution : " + videoResolution);
		StandardProfile profile = null;
		if (videoResolution.equals("auto")) {
			profile = CaptureProfiles.findStandardProfile(context, 0);
		} else {
			int profileType = CaptureProfiles.findProfileByName(videoResolution).getHeightPixel();
			profile = CaptureProfiles.findStandardProfile(context, profileType);
		}
		String videoQuality = sharedPreferences.getString("video_quality", "high");

		if (videoQuality.equals("high")) {
			profile.setVideoBitrate(profile.getVideoBitrateProfiles()[0]);
		} else if (videoQuality.equals("medium")) {
			profile.setVideoBitrate(profile.getVideoBitrateProfiles()[1]);
		} else if (videoQuality.equals("low")) {
			profile.setVideoBitrate(profile.getVideoBitrateProfiles()[2]);
		}

		// 오디오 옵션 설정
		boolean audioEnable = sharedPreferences.getBoolean("audio_enable", true);
		// A sample rate and bitrate of 0 are how this method expresses audio being disabled.
		if (!audioEnable) {
			profile.setAudioSampleRate(0);
			profile.setAudioBitRate(0);
		}

		// 터치 인식 옵션 설정
		boolean touchEnable = sharedPreferences.getBoolean("touch_enable", false);
		// Only ever sets false; when the preference is on, StartParameter keeps its own default.
		if (!touchEnable) {
			params.setTouchEnable(false);
		}

		String videoFrameRate = sharedPreferences.getString("video_framerate", "unlimited");
		// "unlimited" becomes -1 and any other value is parsed as a float, so "30" gives 30.0f,
		// while a non-numeric value throws NumberFormatException.
		if (videoFrameRate.equals("unlimited")) {
			profile.setVideoFrameRate(-1);
		} else {
			profile.setVideoFrameRate(Float.parseFloat(videoFrameRate));
		}

		// 계산된 프로파일을 파라미터로 지정한다.
		params.setStdProfile(profile);
		AppLog.logInfo(TAG, "generate profile :" + profile);
	}

	final int captureScreenshot() {
		int errNo;
				
		// The name is the scrd directory's name, an underscore, the current milliseconds and
		// ".jpg", written under the screenshot directory.
		File dest = new File(storage.screenshotDir, String.format("%s_%s.jpg", storage.scrdDir.getName(), String.valueOf(System.currentTimeMillis())));
		try {
			dest.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// Without a client, the capture waits for the permission activity and 0 is returned at
		// once.
		if (remote == null) {
			Bundle extras = new Bundle();
			extras.putSerializable("type", Nscrd.Type.ScreenShot);
			extras.putString("filePath", dest.getPath());
			startPermissionActivity(extras);
			errNo = 0;
		} else {
			errNo = remote.screenCapture(dest.getPath(), 1, 0, 0);
			
			AppLog.logInfo(TAG, "[activity] screencapture : " + errNo);
			showError(errNo);

			// On 0 the screenshot button is re-enabled and the file is media-scanned so it shows
			// up in media queries; on 99 the widget is left unchanged until the result arrives;
			// any other code re-enables the button.
			if (errNo == 0) {
				if (widget != null) {				
					RecordWidget.setButtonEnabled(widget.recordSubWidget.scBtn, true);
					widget.resetPosition();
				}

				MediaScanHelper.scanFile(context, dest, new FileUriListener(this, dest));

			} else if (errNo == 99) {
				AppLog.logInfo(TAG, "[activity] waiting....!!");
			} else if (widget != null) {
				// 캡처 과정중에 에러가 난 경우라면..
				RecordWidget.setButtonEnabled(widget.recordSubWidget.scBtn, true);
				widget.resetPosition();
			}
		}
		
		return errNo;
	}
	
	/**
	 * Returns Integer.MIN_VALUE while a stop is pending and 12 when no profile was produced.
	 * Client start errors 1 and 2 show a dialog and return that code before any output file is
	 * created.
	 */
	int startRecording() {
		int errNo;
		
		if (stopPending) {
			return Integer.MIN_VALUE;
		}

		if (remote != null) {
			errNo = remote.getStartError();
			if (errNo == 2 || errNo == 1) {
				AppLog.logInfo(TAG, "[activity] start : " + errNo);

				AlertDialog dialog = new AlertDialog.Builder(context)
					.setTitle(StringRes.failed_start_record)
					.setMessage(Html.fromHtml(getString(StringRes.failed_start_record_message)))
					.setPositiveButton(android.R.string.ok, null)
					.create();
				// A Service has no activity window, so the dialog needs the system-alert window
				// type to be shown.
				dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
				dialog.setOnDismissListener(new ServiceDismissListener(this));
				dialog.show();
				
				return errNo;
			}			
		}
		
		File dest = new File(storage.videoDir, String.format("%s_%s.mp4", storage.scrdDir.getName(), System.currentTimeMillis()));
		try {
			dest.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// Replaced on every start; onPermissionResult and status 4 in handleState read this
		// instance.
		startParameter = new StartParameter();
		startParameter.setFilePath(dest.getPath());
		applyPreferences(startParameter);
		if (startParameter.getStdProfile() == null) {
			return 12;
		}

		long t = System.currentTimeMillis();
		
		if (remote == null) {
			Bundle extras = new Bundle();
			extras.putSerializable("type", Nscrd.Type.Recording);
			errNo = startPermissionActivity(extras);
		} else {
			errNo = remote.startRecord(startParameter);
		}

		// Controls appear for a pending result (99) as well as for success.
		if ((errNo == 0 || errNo == 99) && widget != null) {
			widget.showRecordingControls();
		}
		
		AppLog.logInfo(TAG, "[activity] start : " + errNo + " / time:" + (System.currentTimeMillis() - t));

		showError(errNo);

		return errNo;
	}
	
	int stopRecording() {
		int errNo;
		
		if (remote != null) {
			errNo = remote.stopRecord();
		} else {
			errNo = stopRecorder();
		}

		AppLog.logInfo(TAG, "[activity] stop : " + errNo);

		showError(errNo);
		
		// A pending stop blocks new starts and queues message 6 five seconds later.
		if (errNo == 99) {
			stopPending = true;
			handler.sendEmptyMessageDelayed(6, 5000);
		}
		
		return errNo;
	}
	
	int pauseRecording() {
		int errNo;
		
		if (remote != null) {
			errNo = remote.pauseRecord();
		} else {
			errNo = pauseOrResumeRecorder(true);
		}
		
		// The notification and status bar change only when the pause succeeded.
		if (errNo == 0) {
			if (notificationCenter != null) {
				notificationCenter.updateStatus(NotificationCenter.Status.RecordPause);
			}
			MediaUtils.closeStatusBar(context, 2);
		}
		
		AppLog.logInfo(TAG, "[activity] pause : " + errNo);

		return errNo;
	}
	
	int resumeRecording() {
		int errNo;
		
		if (remote != null) {
			errNo = remote.resumeRecord();
		} else {
			errNo = pauseOrResumeRecorder(false);
		}
		
		// Same as pauseRecording: the notification and status bar change only on success.
		if (errNo == 0) {
			if (notificationCenter != null) {
				notificationCenter.updateStatus(NotificationCenter.Status.RecordResume);
			}
			MediaUtils.closeStatusBar(context, 2);
		}
		
		AppLog.logInfo(TAG, "[activity] resume : " + errNo);

		return errNo;
	}
	
	private void initRemote() {
		// Lollipop and later use the in-process Nscrd, so no client is bound.
		if (isLollipopOrLater()) {
			return;
		}

		String separatePackageName = null;
		String defaultPackageName = PrefsUtils.getPreferences(context)
				.getString("manufacturer", null);

		String name = ModuleLoader.getAddonPackageName(context);

		// Portable when the caller is a system caller or the add-on package is this app itself.
		boolean portable = app.isSystemCaller() || name.equals(getPackageName());

		separatePackageName = PrefsUtils.getPreferences(context).getString(
				"separate_core_package_name", null);

		// The "separate_core_package_name" preference takes precedence over "manufacturer"; both
		// may be null.
		String packageName = separatePackageName != null ? separatePackageName
				: defaultPackageName;

		remote = new RecordingClient(this, portable, packageName,
				new ServiceCallback(this));
		remote.bind();
	}
		
	/**
	 * Type 1 moves the notification to Recording once a start parameter exists; type 3 resets the
	 * record button (disabled while a stop is pending) and hides the pause view and size text;
	 * other types do nothing.
	 */
	final void updateWidget(int type) {
		if (type == 1) {
			if (startParameter != null) {
				notificationCenter.updateStatus(NotificationCenter.Status.Recording, null);
			}
		} else if (type == 3 && widget != null) {
			widget.recordSubWidget.recBtn.setSelected(false);
			RecordWidget.setButtonEnabled(widget.recordSubWidget.recBtn, !stopPending);
			widget.pauseView.setVisibility(View.GONE);
			widget.recordSubWidget.recSizeText.setVisibility(View.GONE);
		}
	}

	void removeOverlay() {
		if (widgetView != null) {
			windowManager.removeView(widgetView);
			widgetView = null;
		}
	}

	///////////////////////////////////////////////////////////////////////////////////////////////////////////////
	//// Handle errors
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////
	void showPermissionError(Bundle extras) {
		// Not cancelable, so it is closed only through the OK button's DialogConfirmListener.
		final AlertDialog dialog = new AlertDialog.Builder(context)
			.setCancelable(false)
			.setTitle(StringRes.lollipop_or_higher_permission_err_title)
			.setMessage(StringRes.lollipop_or_higher_permission_err_message)
			.setPositiveButton(android.R.string.ok, new DialogConfirmListener(this))
			.create();
		dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		dialog.show();
		
		Nscrd.Type type = (Nscrd.Type) extras.getSerializable("type");
		
		// Outside a recording the widget is closed, and for a screenshot request its screenshot
		// button is re-enabled.
		if (widget != null && !recording) {
			widget.finish();
			if (type == Nscrd.Type.ScreenShot) {				
				RecordWidget.setButtonEnabled(widget.recordSubWidget.scBtn, true);
			}
		}
	}
	
	private void showError(int errNo) {
		 // 0: success, 99: still waiting for the result
		 if (errNo == 0 || errNo == 99) {
			 return;
		 }
		 // Other codes show the code with the text looked up from StatusMessages.
		 MessageUtils.showMessage(context, null, "err (Code:" + errNo + " message:" + StatusMessages.getStatusMessage(context, errNo) + ")");
	}
	
		
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////
	//// Handle other android components
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////
	final void maybeShowReviewPrompt() {
		// The prompt is posted two seconds later when no time is stored (0) or more than
		// 86,400,000 ms (one day) have passed. For example, a stored time of 100,000,000 and a
		// current time of 200,000,000 give a span of 100,000,000, so the prompt is shown.
		long lastReviewLoadTime = PrefsUtils.getPreferences(this).getLong("review_load_time", 0);
		long span = System.currentTimeMillis() - lastReviewLoadTime;
		if (lastReviewLoadTime == 0 || span > TimeUnit.MILLISECONDS.convert(1, TimeUnit.DAYS)) {
        	handler.postDelayed(new RatingDialogTask(this), 2000);
		}
	}
		
	/**
	 * Disables the screenshot button; the ServiceTickTask after 500 ms runs before message 4 after
	 * 1000 ms.
	 */
	void finishRecordingUi() {
		if (widget != null) {			
			RecordWidget.setButtonEnabled(widget.recordSubWidget.scBtn, false);
		}
		handler.sendEmptyMessageDelayed(4, 1000);
		handler.postDelayed(new ServiceTickTask(this), 500);
	}
	
	void showWidget() {
		AppLog.logInfo(TAG, "widgetView:" + widget + " isRecording:" + recording);

		// Does nothing during a recording; otherwise it creates the widget on first use, moves an
		// existing one back into place and enables its record button.
		if (!recording) {			
			if (widget == null) {				
				widget = new RecordWidget(this, LayoutIds.record_widget);
			} else {
				widget.resetPosition();
			}
			RecordWidget.setButtonEnabled(widget.recordSubWidget.recBtn, true);
		}
	}
	
	void hideWidget() {
		if (widget != null) {
			widget.dismiss();
			widget = null;
		}
	}

	/**
	 * Status 2 marks the start time and sends messages 1 and 3; status 3 replaces any queued
	 * message 3 with message 2; statuses 5 and 6 handle pause timing. Example: start at 10000,
	 * pause at 15000 and resume at 18000 move startTime to 13000, so at 20000 the elapsed time is
	 * 7000, which is 5000 + 2000 recorded.
	 */
	void handleState(int status) {
		state = status;

		switch (status) {
		case 1:
			if (notificationCenter != null) {
				notificationCenter.updateStatus(NotificationCenter.Status.RecordStarted);
			}
			break;
		case 2:
			recording = true;

			startTime = SystemClock.elapsedRealtime();

			handler.sendEmptyMessage(1);
			handler.sendEmptyMessage(3);
			break;
		case 3:
			handler.removeMessages(3);
			handler.sendEmptyMessage(2);
			break;
		case 4:
			recording = false;

			if (notificationCenter != null) {
				// Scans the file named in startParameter so the finished video can be found
				// through the media store.
				MediaScanHelper.scanFile(context, new File(startParameter.getFilePath()), new DownloadUriListener(this));
			}

			context.sendBroadcast(new Intent("com.lanravex.android.scrd.m.ACTION_LAST_VIDEO_UPDATE"));
			break;
		case 5:
			pauseTime = SystemClock.elapsedRealtime();
			break;
		case 6:
			startTime += (SystemClock.elapsedRealtime() - pauseTime);
			pauseTime = 0;
			break;
		}
	}

	public static boolean isLollipopOrLater() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
	}

	boolean isOwnProcess(int pid) {
		return android.os.Process.myPid() == pid;
	}

	/**
	 * stopForeground(true) removes the foreground notification, and cancel(1) also clears the copy
	 * posted with notify under the same id.
	 */
	private void hideNotification() {		
		stopForeground(true);
		notificationCenter.notificationManager.cancel(1);
	}

	private void showNotification() {
		notification = notificationCenter.buildStandbyNotification();
		showForeground(1, notification);
	}
	
	private void showForeground(int id, Notification notification) {
		// Must be called with a notification; the same notification is also posted through the
		// manager under the same id.
		startForeground(id, notification);
		if (notification != null) {
			notificationCenter.notificationManager.notify(id, notification);
		}
	}

	private void registerActions() {
		// The receiver keeps a reference to this service and is unregistered in onDestroy.
		receiver = new ServiceActionReceiver(this);
		IntentFilter action = new IntentFilter();
		action.addAction(Intent.ACTION_SCREEN_OFF);
		action.addAction(Intent.ACTION_SCREEN_ON);
		action.addAction("com.lanravex.android.scrd.main.ACTION_SHOW_RECORD_WIDGET");
		action.addAction("com.lanravex.android.scrd.main.ACTION_HIDE_RECORD_WIDGET");
		action.addAction("com.lanravex.android.scrd.m.ACTION_RECORD_STOP");
		action.addAction("com.lanravex.android.scrd.main.ACTION_RECORD_CLOSE");
		action.addAction("com.lanravex.android.scrd.main.ACTION_SCREEN_SHOT");
		action.addAction("com.lanravex.android.scrd.main.ACTION_NSCRD_PERMISSION_SUCCESS");
		action.addAction("com.lanravex.android.scrd.main.ACTION_NSCRD_PERMISSION_FAILED");
		action.addAction("com.lanravex.android.scrd.main.ACTION_NOTIFICATION_START_RECORD");
		action.addAction("com.lanravex.android.scrd.main.ACTION_NOTIFICATION_PAUSE_RECORD");
		action.addAction("com.lanravex.android.scrd.main.ACTION_NOTIFICATION_RESUME_RECORD");
		action.addAction("com.lanravex.android.scrd.main.ACTION_NOTIFICATION_STOP_RECORD");
		action.addAction("com.lanravex.android.scrd.main.ACTION_NOTIFICATION_SCREENSHOT");
		action.addAction("com.lanravex.android.scrd.main.ACTION_NOTIFICATION_DETAILINFO");
		action.addAction("com.lanravex.android.scrd.main.ACTION_FORCE_CLOSE");
		// only this app, and the system for the screen on/off broadcasts, hold the signature permission
		registerReceiver(receiver, action, "com.lanravex.android.scrd.permission.RECORD_CONTROL", null);
	}
}
