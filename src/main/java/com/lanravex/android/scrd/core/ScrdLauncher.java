package com.lanravex.android.scrd.core;

import static com.lanravex.android.scrd.common.Logger.logException;
import static com.lanravex.android.scrd.common.Logger.logInfo;

import com.lanravex.android.scrd.common.PrefsUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Starts the native recorder for the service's current session (reset), and runs the session's
 * stop routine (execute); a launcher made for a capture session starts the recorder to take that
 * one image instead (execute). The recorder's command line is the preference
 * "native_recorder_command", by default the device's own binary; the session's settings follow as
 * arguments, for a capture only the image's path.
 */
class ScrdLauncher {
  private static final String tag = ScrdLauncher.class.getSimpleName();
  static final String DEFAULT_COMMAND = "/system/bin/scrd";

  final ScrdService service;
  /** The capture session this launcher takes, or null: the recording session's launcher. */
  private final ScrdParam capture;

  ScrdLauncher(ScrdService service) {
    this(service, null);
  }

  ScrdLauncher(ScrdService service, ScrdParam capture) {
    this.service = service;
    this.capture = capture;
  }

  private List<String> command() {
    String command = PrefsUtils.getPreferences(service.context)
        .getString("native_recorder_command", DEFAULT_COMMAND);
    return new ArrayList<String>(Arrays.asList(command.trim().split("\\s+")));
  }

  /**
   * Starts a recorder process and reads its log until it exits; a session's recorder ends the
   * session when it has finished the file and exited.
   */
  private void start(List<String> args, boolean session) throws IOException {
    logInfo(tag, "start recorder " + args);
    final Process recorder = new ProcessBuilder(args).redirectErrorStream(true).start();
    if (session) {
      service.recorderProcess = recorder;
    }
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
  }

  /**
   * Starts a fresh recorder process for the current session; status 13 when it cannot start. A
   * logo goes to the recorder as a file of its pixels with its width and height.
   */
  void reset() {
    ScrdParam param = service.currentParam;
    if (param == null) {
      return;
    }
    List<String> args = command();
    args.addAll(Arrays.asList(param.getFilePath(), String.valueOf(param.getvWidth()),
        String.valueOf(param.getvHeight()), String.valueOf(param.getvBitrate()),
        String.valueOf(param.getvFrameRate()), String.valueOf(param.getaSampleRate()),
        String.valueOf(param.getaBitRate()), String.valueOf(service.nativeUtil.orientation)));
    try {
      if (param.getvLogoData() != null) {
        File logo = new File(service.context.getCacheDir(), "logo");
        FileOutputStream out = new FileOutputStream(logo);
        out.write(param.getvLogoData());
        out.close();
        args.addAll(Arrays.asList(logo.getPath(), String.valueOf(param.getvLogoWidth()),
            String.valueOf(param.getvLogoHeight())));
      }
      start(args, true);
      service.serviceHandler.sendEmptyMessage(ServiceHandler.MSG_TOUCH_ENABLE);
      service.serviceHandler.sendEmptyMessageDelayed(ServiceHandler.MSG_FILESIZE_CHECK, 1000L);
    } catch (Exception e) {
      logException(tag, e);
      service.currentParam = null;
      service.nativeUtil.notifyStatusMessages(13);
    }
  }

  /**
   * The stop routine: ends the session the service holds. A capture launcher starts the recorder
   * for its image instead, which reports the capture status; status 13 when it cannot start.
   */
  void execute() {
    if (capture == null) {
      service.serviceHandler.sendEmptyMessage(ServiceHandler.MSG_WAITING_FOR_STOP);
      return;
    }
    List<String> args = command();
    args.add(capture.getFilePath());
    try {
      start(args, false);
    } catch (IOException e) {
      logException(tag, e);
      service.nativeUtil.screenCaptureStatusMessage(13, capture.getFilePath());
    }
  }
}
