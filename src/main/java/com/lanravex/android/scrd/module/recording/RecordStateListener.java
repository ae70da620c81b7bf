package com.lanravex.android.scrd.module.recording;

/**
 * States of an Nscrd session: 1 started, 2 recording, 3 stopping, 4 file finished, 5 paused,
 * 6 resumed.
 */
public interface RecordStateListener {
    void onStateChanged(int state);
}
