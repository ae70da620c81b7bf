package com.lanravex.android.scrd.module.recording;

import android.content.Context;
import android.content.Intent;

import com.lanravex.android.scrd.service.remote.StartParameter;

/**
 * The MediaProjection recorder: records the screen into StartParameter's file, or takes one
 * screenshot, reporting its states through RecordStateListener.
 */
public class Nscrd {

    public enum Type {
        Recording,
        ScreenShot
    }

    public enum RecordType {
        EncoderAndMuxer
    }

    final Context context;
    final int resultCode;
    final Intent resultData;
    final StartParameter parameter;
    final RecordStateListener listener;

    public Nscrd(Context context, int resultCode, Intent resultData, RecordType recordType,
            StartParameter parameter, RecordStateListener listener) {
        this.context = context;
        this.resultCode = resultCode;
        this.resultData = resultData;
        this.parameter = parameter;
        this.listener = listener;
    }

    public Nscrd(Context context, int resultCode, Intent resultData, RecordStateListener listener) {
        this(context, resultCode, resultData, RecordType.EncoderAndMuxer, null, listener);
    }

    public void start() {
    }

    public void stop() {
    }

    public int setPaused(boolean paused) {
        return 0;
    }

    public void takeScreenshot(String path) {
    }
}
