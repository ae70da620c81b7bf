/*
 * Frames arrive on the HandlerThread that openProjection creates, and audio arrives on a separate
 * thread running recordAudio. Both feed their encoders and call drain while holding this object's
 * monitor, which stop also takes, so the shared MediaMuxer and track fields change under one lock.
 * start must run first: it builds the encoders and muxer, sets running, then opens the projection
 * and audio. setPaused and stop act only while running is true, and release frees everything after
 * either a failed setup or a stop.
 */
package com.lanravex.android.scrd.module.recording;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.Image;
import android.media.ImageReader;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.DisplayMetrics;

import com.lanravex.android.scrd.common.CodecUtil;
import com.lanravex.android.scrd.common.Logger;
import com.lanravex.android.scrd.service.remote.StandardProfile;
import com.lanravex.android.scrd.service.remote.StartParameter;

import java.io.FileOutputStream;
import java.nio.ByteBuffer;

/**
 * The MediaProjection recorder. A virtual display of the profile's size mirrors the screen into an
 * ImageReader; each frame is turned into YUV420 semi-planar and fed to an H.264 encoder, and with
 * audio on an AudioRecord feeds an AAC encoder; a MediaMuxer writes both tracks into
 * StartParameter's file. takeScreenshot writes one frame as JPEG instead. States go to
 * RecordStateListener: 1 started, 2 recording, 3 stopping, 4 file finished, 5 paused, 6 resumed.
 */
public class Nscrd {
    /**
     * Names the handler thread and virtual display, prefixes the audio thread's name, and tags log
     * output.
     */
    private static final String TAG = Nscrd.class.getSimpleName();

    public enum Type {
        Recording,
        ScreenShot
    }

    public enum RecordType {
        EncoderAndMuxer
    }

    /**
     * The consent result and the start settings; the four-argument constructor leaves parameter
     * null, which takeScreenshot never reads but start does.
     */
    final Context context;
    final int resultCode;
    final Intent resultData;
    final StartParameter parameter;
    final RecordStateListener listener;

    /**
     * report posts every state change here, so listeners run on the main thread whichever thread
     * changed the state.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A new thread and handler are made on each openProjection; image callbacks and the projection
     * callback run on them.
     */
    private HandlerThread thread;
    private Handler handler;
    private MediaProjection projection;
    private VirtualDisplay display;
    private ImageReader reader;
    private MediaCodec videoEncoder;
    private MediaCodec audioEncoder;
    private AudioRecord audioRecord;
    private Thread audioThread;
    private MediaMuxer muxer;
    /**
     * Stays -1 until this encoder's first INFO_OUTPUT_FORMAT_CHANGED adds its track in drain.
     */
    private int videoTrack = -1;
    private int audioTrack = -1;
    /**
     * Set in drain once all tracks are added; until then encoded samples are released without
     * being written.
     */
    private boolean muxerStarted;
    /**
     * Read by the frame thread and the audio thread without the lock, so both are volatile; stop
     * clears running to end their work.
     */
    private volatile boolean running;
    private volatile boolean paused;
    /**
     * pausedNanos sums every finished pause, for example pauses of 2 s and 3 s give 5 s, and
     * presentationMicros subtracts it.
     */
    private long pauseStartedNanos;
    private long pausedNanos;
    /**
     * Starts at 0, so the first frame always passes the interval check in onFrame.
     */
    private long lastFrameNanos;
    /**
     * For 30 fps this is 1e9 / 30 = 33,333,333 ns; a rate of 0 or less gives 0, so no frame is
     * skipped for timing.
     */
    private long frameIntervalNanos;
    /**
     * One reused conversion buffer of width * height * 3 / 2 bytes, allocated in start.
     */
    private byte[] yuv;

    /**
     * Only stores its arguments; nothing is opened until start or takeScreenshot.
     */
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

    /** States reach the listener on the main thread, where the recording service works. */
    private void report(final int state) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStateChanged(state);
            }
        });
    }

    /**
     * The thread and handler must exist first because the projection callback, the reader listener
     * and the virtual display all take that handler; the reader comes before the display because
     * the display renders into the reader's surface.
     */
    private void openProjection(int width, int height, ImageReader.OnImageAvailableListener frames) {
        thread = new HandlerThread(TAG);
        thread.start();
        handler = new Handler(thread.getLooper());
        MediaProjectionManager manager =
                (MediaProjectionManager) context.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        projection = manager.getMediaProjection(resultCode, resultData);
        projection.registerCallback(new MediaProjection.Callback() {
        }, handler);
        // At most two images are held, and acquireLatestImage in the callbacks drops older ones,
        // so a slow consumer skips frames instead of queuing them.
        reader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 2);
        reader.setOnImageAvailableListener(frames, handler);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The display uses the requested size with the device's density and mirrors the screen
        // into the reader's surface.
        display = projection.createVirtualDisplay(TAG, width, height, metrics.densityDpi,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, reader.getSurface(), null, handler);
    }

    /** Ends the mirroring; the frame thread finishes its work before the reader closes. */
    private void closeProjection() {
        if (display != null) display.release();
        if (projection != null) projection.stop();
        if (thread != null) {
            // quitSafely lets messages already queued run before the looper ends.
            thread.quitSafely();
            // takeScreenshot calls this from the handler thread itself; joining there would only
            // wait out the full two-second timeout.
            if (Thread.currentThread() != thread) {
                try {
                    thread.join(2000);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag that join cleared.
                    Thread.currentThread().interrupt();
                }
            }
        }
        if (reader != null) reader.close();
    }

    public void start() {
        // Reported before any setup, so a failure below still gives the listener 1 and then 4,
        // with no 2.
        report(1);
        try {
            StandardProfile profile = parameter.getStdProfile();
            // Clearing the low bit makes both sides even for the half-size chroma planes; for
            // example 721 becomes 720.
            int width = profile.getWidthPixel() & ~1;
            int height = profile.getHeightPixel() & ~1;
            float fps = profile.getVideoFrameRate();
            // For 24 fps, 1e9 / 24 gives 41,666,666 ns between encoded frames.
            frameIntervalNanos = fps > 0 ? (long) (1e9 / fps) : 0;

            MediaFormat video = MediaFormat.createVideoFormat("video/avc", width, height);
            // The encoder's input colour format comes from CodecUtil; the bytes queued are always
            // in the semi-planar layout toYuv420SemiPlanar writes.
            video.setInteger(MediaFormat.KEY_COLOR_FORMAT, CodecUtil.findColorFormat("video/avc"));
            video.setInteger(MediaFormat.KEY_BIT_RATE, profile.getVideoBitrate());
            // The encoder is told 30 fps when the profile rate is not positive, while no frames
            // are then skipped for timing.
            video.setInteger(MediaFormat.KEY_FRAME_RATE, fps > 0 ? (int) fps : 30);
            // Requests one key frame per second.
            video.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
            videoEncoder = MediaCodec.createEncoderByType("video/avc");
            videoEncoder.configure(video, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            videoEncoder.start();
            // For 720 x 1280 this is 921,600 luma bytes plus 460,800 chroma bytes, 1,382,400 in
            // all.
            yuv = new byte[width * height * 3 / 2];

            // A sample rate of 0 or less leaves audioEncoder and audioRecord null, and drain then
            // starts the muxer on the video track alone.
            if (profile.getAudioSampleRate() > 0) {
                MediaFormat audio = MediaFormat.createAudioFormat("audio/mp4a-latm", profile.getAudioSampleRate(), 2);
                audio.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
                audio.setInteger(MediaFormat.KEY_BIT_RATE, profile.getAudioBitRate());
                audioEncoder = MediaCodec.createEncoderByType("audio/mp4a-latm");
                audioEncoder.configure(audio, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                audioEncoder.start();
                // The record buffer is at least 4096 bytes, the size of the chunk recordAudio
                // reads each time.
                audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, profile.getAudioSampleRate(),
                        AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT,
                        Math.max(profile.getAudioBufferSize(), 4096));
            }

            // The muxer must exist before frames can arrive, because drain adds tracks to it.
            muxer = new MediaMuxer(parameter.getFilePath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            // Set before the projection opens, because onFrame drops every frame while running is
            // false.
            running = true;
            openProjection(width, height, new ImageReader.OnImageAvailableListener() {
                @Override
                public void onImageAvailable(ImageReader r) {
                    onFrame(r);
                }
            });
            // Audio starts only after the projection is open, so both streams begin close
            // together.
            if (audioRecord != null) {
                audioRecord.startRecording();
                audioThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        recordAudio();
                    }
                }, TAG + "-audio");
                audioThread.start();
            }
            report(2);
        } catch (Exception e) {
            // Whatever was built before the failure is released, and the listener gets 4 without
            // ever seeing 2.
            Logger.logException(TAG, e);
            running = false;
            release();
            report(4);
        }
    }

    /** Presentation time: the clock less the time spent paused. */
    private long presentationMicros() {
        // Audio and video read the same clock, so their timestamps line up in the muxer; for
        // example 10 s of clock with 2 s paused gives 8,000,000 µs.
        return (System.nanoTime() - pausedNanos) / 1000;
    }

    private void onFrame(ImageReader r) {
        // Takes the newest frame and drops older ones still in the reader.
        Image image = r.acquireLatestImage();
        if (image == null) {
            return;
        }
        try {
            long now = System.nanoTime();
            // At 30 fps a frame arriving 20 ms after the last encoded one is skipped; skipped,
            // paused or late frames are still closed by the finally block.
            if (!running || paused || now - lastFrameNanos < frameIntervalNanos) {
                return;
            }
            // Only encoded frames move the mark, so the interval is measured from the last frame
            // actually sent.
            lastFrameNanos = now;
            toYuv420SemiPlanar(image, yuv);
            // Holds the same lock as the audio thread and stop, since drain writes to the shared
            // muxer and track fields.
            synchronized (this) {
                // Waits up to 10 ms for an input buffer; if none is free the frame is dropped, but
                // pending output is still drained.
                int index = videoEncoder.dequeueInputBuffer(10000);
                if (index >= 0) {
                    ByteBuffer in = videoEncoder.getInputBuffer(index);
                    in.clear();
                    in.put(yuv);
                    videoEncoder.queueInputBuffer(index, 0, yuv.length, presentationMicros(), 0);
                }
                // Non-blocking drain, so the lock is not held waiting for encoder output.
                drain(videoEncoder, false);
            }
        } finally {
            image.close();
        }
    }

    /** RGBA pixels to YUV420 semi-planar (a Y plane, then interleaved U and V at half size). */
    static void toYuv420SemiPlanar(Image image, byte[] out) {
        int width = image.getWidth();
        int height = image.getHeight();
        Image.Plane plane = image.getPlanes()[0];
        ByteBuffer rgba = plane.getBuffer();
        int rowStride = plane.getRowStride();
        int pixelStride = plane.getPixelStride();
        // Chroma bytes start right after the width * height luma plane.
        int uv = width * height;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Rows may be padded, so the byte offset uses the plane's row and pixel strides;
                // only the red, green and blue bytes are read and alpha at p + 3 is ignored.
                int p = y * rowStride + x * pixelStride;
                int r = rgba.get(p) & 0xff, g = rgba.get(p + 1) & 0xff, b = rgba.get(p + 2) & 0xff;
                // Fixed-point BT.601 coefficients scaled by 256, with >> 8 dividing back; white
                // (255, 255, 255) gives (56,100 + 128) >> 8 = 219, plus 16 = 235, and black gives
                // 16.
                out[y * width + x] = (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                // Chroma is taken from the top-left pixel of each 2 x 2 block, written U then V,
                // so a 4 x 2 image yields two U/V pairs after its eight luma bytes.
                if ((y & 1) == 0 && (x & 1) == 0) {
                    // For any grey pixel the U and V weights sum to zero, so both come out at 128.
                    out[uv++] = (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                    out[uv++] = (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                }
            }
        }
    }

    private void recordAudio() {
        // With 16-bit stereo, 4096 bytes are 1024 sample frames, about 23 ms at 44,100 Hz.
        byte[] pcm = new byte[4096];
        while (running) {
            int read = audioRecord.read(pcm, 0, pcm.length);
            // While paused the microphone is still read, so its data is discarded rather than left
            // to build up and arrive late on resume.
            if (read <= 0 || paused) {
                continue;
            }
            synchronized (this) {
                int index = audioEncoder.dequeueInputBuffer(10000);
                if (index >= 0) {
                    ByteBuffer in = audioEncoder.getInputBuffer(index);
                    in.clear();
                    // Copies no more than the input buffer holds; bytes beyond its remaining space
                    // are dropped.
                    in.put(pcm, 0, Math.min(read, in.remaining()));
                    // After the put, the position equals the number of bytes copied, which is
                    // passed as the sample size.
                    audioEncoder.queueInputBuffer(index, 0, in.position(), presentationMicros(), 0);
                }
                drain(audioEncoder, false);
            }
        }
    }

    /** Moves the encoder's output into the muxer, which starts once every track has its format. */
    private void drain(MediaCodec encoder, boolean endOfStream) {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        while (true) {
            // While recording the dequeue does not wait, so the caller's lock is released quickly;
            // at end of stream it waits 10 ms per try.
            int index = encoder.dequeueOutputBuffer(info, endOfStream ? 10000 : 0);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                return;
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // Each encoder reports its format once, so each track is added once before the
                // muxer starts.
                int track = muxer.addTrack(encoder.getOutputFormat());
                if (encoder == videoEncoder) videoTrack = track; else audioTrack = track;
                if (videoTrack >= 0 && (audioEncoder == null || audioTrack >= 0)) {
                    muxer.start();
                    muxerStarted = true;
                }
            } else if (index >= 0) {
                ByteBuffer out = encoder.getOutputBuffer(index);
                boolean config = (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0;
                // Codec-config buffers are not written as samples, since the track format added to
                // the muxer carries that data; output produced before the muxer starts is dropped.
                if (muxerStarted && !config && info.size > 0) {
                    // The buffer is narrowed to this sample's bytes before it is written.
                    out.position(info.offset);
                    out.limit(info.offset + info.size);
                    muxer.writeSampleData(encoder == videoEncoder ? videoTrack : audioTrack, out, info);
                }
                // Every output buffer goes back to the encoder, whether it was written or not.
                encoder.releaseOutputBuffer(index, false);
                // When no end-of-stream flag arrives, the loop instead ends once the dequeue times
                // out.
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    return;
                }
            }
        }
    }

    public void stop() {
        // Calling stop before start, after a failed start or twice does nothing and reports
        // nothing.
        if (!running) {
            return;
        }
        report(3);
        // Cleared before anything closes, so the audio loop ends and onFrame drops any further
        // frames.
        running = false;
        try {
            // The audio thread must be out of recordAudio before its AudioRecord and encoder are
            // released; the wait is capped at two seconds.
            if (audioThread != null) audioThread.join(2000);
            // The projection closes first, so no new frame reaches the video encoder during
            // end-of-stream.
            closeProjection();
            synchronized (this) {
                endStream(videoEncoder);
                endStream(audioEncoder);
                // A muxer that never started, for example when an encoder never reported its
                // format, is not stopped, only released.
                if (muxerStarted) muxer.stop();
            }
        } catch (Exception e) {
            Logger.logException(TAG, e);
        } finally {
            // Release runs even when ending the streams throws, and state 4 follows it.
            release();
        }
        report(4);
    }

    private void endStream(MediaCodec encoder) {
        if (encoder == null) {
            return;
        }
        // If no input buffer frees within 10 ms no end-of-stream is queued, and the drain below
        // returns after one 10 ms wait without output.
        int index = encoder.dequeueInputBuffer(10000);
        if (index >= 0) {
            encoder.queueInputBuffer(index, 0, 0, presentationMicros(), MediaCodec.BUFFER_FLAG_END_OF_STREAM);
        }
        drain(encoder, true);
    }

    /**
     * Used by a failed start and by stop; each field is nulled after it is released.
     */
    private void release() {
        closeProjection();
        if (audioRecord != null) audioRecord.release();
        if (videoEncoder != null) videoEncoder.release();
        if (audioEncoder != null) audioEncoder.release();
        if (muxer != null) muxer.release();
        audioRecord = null;
        videoEncoder = null;
        audioEncoder = null;
        muxer = null;
    }

    /** Holds frames and samples back while paused; the paused time is left out of the timestamps. */
    public int setPaused(boolean pause) {
        // Returns 1 when not recording or already in the requested state, and 0 when the state
        // changed.
        if (!running || pause == paused) {
            return 1;
        }
        if (pause) {
            pauseStartedNanos = System.nanoTime();
        } else {
            // A pause from 5 s to 7 s adds 2 s, so timestamps resume from about 5 s instead of
            // jumping to 7 s.
            pausedNanos += System.nanoTime() - pauseStartedNanos;
        }
        paused = pause;
        report(pause ? 5 : 6);
        return 0;
    }

    /** Writes the next frame of the screen as a JPEG file at path. */
    public void takeScreenshot(final String path) {
        // Uses the full screen size rather than a profile, with no encoder or muxer involved, and
        // reports 1 now and 4 once the file is written.
        report(1);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        final int width = metrics.widthPixels;
        final int height = metrics.heightPixels;
        openProjection(width, height, new ImageReader.OnImageAvailableListener() {
            @Override
            public void onImageAvailable(ImageReader r) {
                // The display is nulled after the first frame is handled, so frames that arrive
                // before the reader closes are ignored.
                if (display == null) {
                    return;
                }
                Image image = r.acquireLatestImage();
                if (image == null) {
                    return;
                }
                try (FileOutputStream out = new FileOutputStream(path)) {
                    Image.Plane plane = image.getPlanes()[0];
                    // The bitmap width includes row padding; with 1088 pixels per row for a
                    // 1080-wide screen, the bitmap is 1088 wide and the copy at the next step
                    // crops it to 1080.
                    Bitmap bitmap = Bitmap.createBitmap(plane.getRowStride() / plane.getPixelStride(), height,
                            Bitmap.Config.ARGB_8888);
                    bitmap.copyPixelsFromBuffer(plane.getBuffer());
                    // Compressed at JPEG quality 90.
                    Bitmap.createBitmap(bitmap, 0, 0, width, height).compress(Bitmap.CompressFormat.JPEG, 90, out);
                } catch (Exception e) {
                    Logger.logException(TAG, e);
                } finally {
                    image.close();
                    // Runs on the handler thread itself, so closeProjection skips its join.
                    closeProjection();
                    display = null;
                }
                // State 4 is reported even when writing the file failed.
                report(4);
            }
        });
    }
}
