package com.lanravex.android.scrd.core;

import static com.lanravex.android.scrd.common.Logger.logException;
import static com.lanravex.android.scrd.common.Logger.logInfo;

import com.lanravex.android.scrd.common.PrefsUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Starts the native recorder for the service's current session (reset), and runs the session's
 * stop routine (execute). The recorder's command line is the preference "native_recorder_command",
 * by default the device's own binary; the session's settings follow as arguments.
 */
class ScrdLauncher {
  private static final String tag = ScrdLauncher.class.getSimpleName();
  static final String DEFAULT_COMMAND = "/system/bin/scrd";

  final ScrdService service;

  ScrdLauncher(ScrdService service) {
    this.service = service;
  }

  /** Starts a fresh recorder process for the current session; status 13 when it cannot start. */
  void reset() {
    ScrdParam param = service.currentParam;
    if (param == null) {
      return;
    }
    String command = PrefsUtils.getPreferences(service.context)
        .getString("native_recorder_command", DEFAULT_COMMAND);
    List<String> args = new ArrayList<String>(Arrays.asList(command.trim().split("\\s+")));
    args.addAll(Arrays.asList(param.getFilePath(), String.valueOf(param.getvWidth()),
        String.valueOf(param.getvHeight()), String.valueOf(param.getvBitrate()),
        String.valueOf(param.getvFrameRate()), String.valueOf(param.getaSampleRate()),
        String.valueOf(param.getaBitRate()), String.valueOf(service.nativeUtil.orientation)));
    try {
      logInfo(tag, "start recorder " + args);
      final Process recorder = new ProcessBuilder(args).redirectErrorStream(true).start();
      service.recorderProcess = recorder;
      // the session ends when its recorder has finished the file and exited
      new Thread(new Runnable() {
        @Override
        public void run() {
          try {
            while (recorder.getInputStream().read() >= 0) {
              // the recorder's own log is not kept
            }
            recorder.waitFor();
          } catch (Exception e) {
            logException(tag, e);
          }
          if (service.recorderProcess == recorder) {
            service.serviceHandler.sendEmptyMessage(ServiceHandler.MSG_WAITING_FOR_STOP);
          }
        }
      }, tag).start();
      service.serviceHandler.sendEmptyMessage(ServiceHandler.MSG_TOUCH_ENABLE);
      service.serviceHandler.sendEmptyMessageDelayed(ServiceHandler.MSG_FILESIZE_CHECK, 1000L);
    } catch (Exception e) {
      logException(tag, e);
      service.currentParam = null;
      service.nativeUtil.notifyStatusMessages(13);
    }
  }

  /** The stop routine: ends the session the service holds. */
  void execute() {
    service.serviceHandler.sendEmptyMessage(ServiceHandler.MSG_WAITING_FOR_STOP);
  }
}
