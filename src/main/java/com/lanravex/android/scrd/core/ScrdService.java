package com.lanravex.android.scrd.core;

import static com.lanravex.android.scrd.common.Logger.logInfo;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;

import com.lanravex.android.scrd.common.ByteUtils;
import com.lanravex.android.scrd.common.PackageChecker;
import com.lanravex.android.scrd.engine.ipc.IpcReceiver;
import com.lanravex.android.scrd.engine.ipc.IpcSender;
import com.lanravex.android.scrd.service.ipc.message.IPC;
import com.lanravex.android.scrd.service.ipc.message.IpcMessage;
import com.lanravex.android.scrd.service.ipc.message.IsRunningResult;
import com.lanravex.android.scrd.service.ipc.message.StartMessage;
import com.lanravex.android.scrd.service.ipc.message.StopMessage;
import com.lanravex.android.scrd.service.remote.StartParameter;

import java.io.File;

/**
 * The core recording service. Callers bind it and drive the native recorder through IScrd; the
 * recorder is a separate program that ScrdLauncher starts and the IPC classes talk to over UDP.
 */
public class ScrdService extends Service {
  static final String tag = ScrdService.class.getSimpleName();
  /** Recordings are stopped before they outgrow what a FAT32 card can hold. */
  static final long FILE_SIZE_LIMIT = 4000L * 1024 * 1024;

  Context context;
  ServiceHandler serviceHandler;
  IpcSender ipcClient = IpcSender.getInstance();
  NativeUtil nativeUtil;
  ScrdLauncher recordSession;
  ScrdParam currentParam;
  Process recorderProcess;
  private int recorderPid;
  private IpcReceiver ipcReceiver;
  private ConfigChangeReceiver configReceiver;
  private CallerPolicy policy;

  private final ScrdStub binder = new ScrdStub() {
    @Override
    public int startRecord(StartParameter parameter) {
      if (policy.isKeyCheckEnabled() && !PackageChecker.getInstance().isClientSigned(context,
          getPackageManager().getNameForUid(Binder.getCallingUid()))) {
        return 3;
      }
      if (currentParam != null) {
        return 5;
      }
      if (parameter == null || parameter.getFilePath() == null) {
        return 10;
      }
      if (parameter.getStdProfile() == null) {
        return 12;
      }
      currentParam = new ScrdParam(parameter);
      new SessionState(context, parameter, currentParam).applyLogo();
      // a recorder left running from before is stopped first (StartCallback)
      ipcClient.send(new StartMessage(), new StartCallback(ScrdService.this));
      return 0;
    }

    @Override
    public int stopRecord() {
      if (currentParam == null) {
        return 1;
      }
      ipcClient.send(new StopMessage());
      return 0;
    }

    @Override
    public int pauseRecord() {
      return signalRecorder("TSTP", 5);
    }

    @Override
    public int resumeRecord() {
      return signalRecorder("CONT", 6);
    }

    @Override
    public int forceStop() {
      ipcClient.send(new StopMessage());
      if (recorderProcess != null) {
        recorderProcess.destroy();
      }
      recordSession.execute();
      return 0;
    }

    @Override
    public boolean isRunning() {
      StartMessage query = new StartMessage();
      byte[] reply = ipcClient.sendMessage(query, null, 2000, true);
      return reply != null && ((IsRunningResult) query.fromBytes(IsRunningResult.class, reply)).running;
    }

    @Override
    public int screenCapture(String path, int quality, int frameIndex, int osdIndex) {
      ScrdParam capture = new ScrdParam(path);
      ipcClient.send(new StartMessage(), new ScreenCaptureCallback(ScrdService.this, capture,
          new ScrdLauncher(ScrdService.this, capture)));
      return 99;
    }

    @Override
    public void registerCallback(IScrdCallback callback) {
      nativeUtil.callbacks.register(callback);
    }

    @Override
    public void unregisterCallback(IScrdCallback callback) {
      nativeUtil.callbacks.unregister(callback);
    }
  };

  @Override
  public void onCreate() {
    super.onCreate();
    context = this;
    policy = (CallerPolicy) getApplicationContext();
    serviceHandler = new ServiceHandler(this);
    nativeUtil = new NativeUtil();
    recordSession = new ScrdLauncher(this);
    ipcReceiver = new IpcReceiver(this, nativeUtil);
    ipcReceiver.start();
    configReceiver = new ConfigChangeReceiver(this);
    registerReceiver(configReceiver, new IntentFilter(Intent.ACTION_CONFIGURATION_CHANGED));
  }

  @Override
  public IBinder onBind(Intent intent) {
    return policy.isEnabled() ? binder : null;
  }

  @Override
  public void onDestroy() {
    unregisterReceiver(configReceiver);
    ipcReceiver.shutdown();
    super.onDestroy();
  }

  /**
   * Pauses or resumes the recorder process (its pid asked over IPC) with a signal, and reports it.
   * A recorder without a handler for SIGTSTP stops at it until SIGCONT.
   */
  private int signalRecorder(String signal, int status) {
    if (currentParam == null) {
      return 1;
    }
    if (recorderPid == 0) {
      // asked while the recorder runs: a stopped recorder cannot answer
      byte[] reply = ipcClient.sendMessage(new IpcMessage(IPC.SendCmd.GetPid.ordinal()) {
      }, null, 2000, true);
      if (reply == null) {
        return 1;
      }
      recorderPid = ByteUtils.readBigEndianInt(reply, 4);
    }
    try {
      Runtime.getRuntime().exec(new String[] {"kill", "-" + signal, String.valueOf(recorderPid)}).waitFor();
    } catch (Exception e) {
      return 1;
    }
    nativeUtil.notifyStatusMessages(status);
    return 0;
  }

  /** Stops the recording once its file reaches the size limit. */
  void enforceFileSizeLimit() {
    if (currentParam != null && new File(currentParam.getFilePath()).length() >= FILE_SIZE_LIMIT) {
      logInfo(tag, "file size limit reached");
      ipcClient.send(new StopMessage());
    }
  }

  /** Ends the session: no more size checks, touch display settings put back. */
  void finishRecordSession() {
    serviceHandler.removeMessages(ServiceHandler.MSG_FILESIZE_CHECK);
    if (currentParam != null && currentParam.isTouchEnable()) {
      TouchOverlay.restoreDevSettings(context);
    }
    currentParam = null;
    recorderProcess = null;
    recorderPid = 0;
  }
}
