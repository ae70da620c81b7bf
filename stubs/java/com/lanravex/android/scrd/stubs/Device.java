/*
 * STAND-IN: the phone's hardware and system parts that recording needs. Not part of the app.
 * - Consent: the system's screen-capture consent answers with a media projection (Projection).
 * - Screen: while a virtual display mirrors it into an ImageReader, the screen draws a plain
 *   changing picture into that surface ten times a second (ScreenReader, ScreenImage: shadows
 *   that Robolectric loads through @Config(shadows = ...)).
 * - Encoders: H.264 and AAC encoders registered with Robolectric's MediaCodec; each compresses
 *   its input with Deflater, so the muxed file grows with what was recorded.
 * - Microphone: a 440 Hz tone for Robolectric's AudioRecord, delivered in real time.
 */
package com.lanravex.android.scrd.stubs;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.media.Image;
import android.media.ImageReader;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.projection.IMediaProjection;
import android.media.projection.IMediaProjectionCallback;
import android.media.projection.MediaProjectionManager;
import android.os.RemoteException;
import android.util.DisplayMetrics;
import android.view.Surface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowImageReader;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.nio.ByteBuffer;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.Deflater;

public class Device {

    /** Registers the encoders and the microphone, and starts the screen. */
    public static void register(Context context) {
        DisplayMetrics m = context.getResources().getDisplayMetrics();
        int side = Math.max(Math.max(m.widthPixels, m.heightPixels), 1088);
        encoder("video/avc", side * side * 3 / 2, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
        encoder("audio/mp4a-latm", 16384, 0);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            long samples;

            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // The tone is written as 16-bit stereo at 44100 Hz whatever rate and channel count
                // the recorder was configured with, whereas Android's AudioRecord delivers data in
                // the configured format.
                for (int i = offset; i + 1 < offset + size; i += 2) {
                    short v = (short) (8000 * Math.sin(2 * Math.PI * 440 * (samples++ / 2) / 44100.0));
                    data[i] = (byte) v;
                    data[i + 1] = (byte) (v >> 8);
                }
                // The blocking argument is ignored: each read fills the whole request and sleeps
                // for as long as that audio lasts, whereas Android's AudioRecord returns at once
                // in non-blocking mode with only what is available.
                try {
                    Thread.sleep(Math.max(1, size * 1000L / (44100 * 4)));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
    }

    static void encoder(String mime, int inputSize, int colorFormat) {
        ShadowMediaCodec.addEncoder(mime, new ShadowMediaCodec.CodecConfig(inputSize, inputSize + 1024,
                (in, out) -> {
                    byte[] raw = new byte[in.remaining()];
                    in.get(raw);
                    Deflater deflater = new Deflater(Deflater.BEST_SPEED);
                    deflater.setInput(raw);
                    deflater.finish();
                    byte[] packed = new byte[raw.length + 1024];
                    out.put(packed, 0, deflater.deflate(packed));
                    deflater.end();
                }));
        MediaFormat format = new MediaFormat();
        format.setString(MediaFormat.KEY_MIME, mime);
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder()
                .setName("stand-in." + mime).setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(format).setIsEncoder(true)
                        .setColorFormats(colorFormat == 0 ? new int[0] : new int[] {colorFormat}).build())
                .build());
    }

    /** What the consent screen hands back for "allow". */
    public static Intent allowCapture() {
        Intent data = new Intent();
        data.putExtra(MediaProjectionManager.EXTRA_MEDIA_PROJECTION, new Projection().asBinder());
        return data;
    }

    /** A media projection that lets the app capture the screen. */
    static class Projection extends IMediaProjection.Stub {
        IMediaProjectionCallback callback;

        @Override public void start(IMediaProjectionCallback cb) { callback = cb; }
        @Override public void stop() throws RemoteException { if (callback != null) callback.onStop(); }
        @Override public boolean canProjectAudio() { return false; }
        @Override public boolean canProjectVideo() { return true; }
        @Override public boolean canProjectSecureVideo() { return false; }
        @Override public int applyVirtualDisplayFlags(int flags) { return flags; }
        @Override public void registerCallback(IMediaProjectionCallback cb) { callback = cb; }
        @Override public void unregisterCallback(IMediaProjectionCallback cb) { callback = null; }
        @Override public android.app.ActivityOptions.LaunchCookie getLaunchCookie() { return null; }
        @Override public int getTaskId() { return -1; }
        @Override public void setLaunchCookie(android.app.ActivityOptions.LaunchCookie cookie) { }
        @Override public void setTaskId(int id) { }
        @Override public boolean isValid() { return true; }
        @Override public void notifyVirtualDisplayCreated(int displayId) { }
    }

    /** The screen: surfaces that mirror it, and the picture it shows now. */
    static final Set<Surface> mirrors = ConcurrentHashMap.newKeySet();
    static volatile int frame;
    static Thread refresh;

    static synchronized void startRefresh() {
        if (refresh != null) return;
        refresh = new Thread(() -> {
            while (true) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    return;
                }
                frame++;
                for (Surface s : mirrors) {
                    try {
                        Canvas c = s.lockCanvas(null);
                        s.unlockCanvasAndPost(c);
                    } catch (RuntimeException e) {
                        mirrors.remove(s);
                    }
                }
            }
        }, "stand-in screen");
        refresh.setDaemon(true);
        refresh.start();
    }

    @Implements(ImageReader.class)
    public static class ScreenReader extends ShadowImageReader {
        Surface surface;

        @Override
        @Implementation
        protected Surface nativeGetSurface() {
            surface = super.nativeGetSurface();
            mirrors.add(surface);
            startRefresh();
            return surface;
        }

        @Override
        @Implementation
        protected void close() {
            mirrors.remove(surface);
            super.close();
        }
    }

    @Implements(className = "android.media.ImageReader$SurfaceImage")
    public static class ScreenImage extends ShadowImageReader.ShadowSurfaceImage {
        @RealObject
        Object image;

        /** One RGBA plane holding the screen's picture: a colour that changes every frame. */
        @Implementation
        protected Object nativeCreatePlanes(int numPlanes, int format, long usage) throws Exception {
            int w = ((Image) image).getWidth(), h = ((Image) image).getHeight();
            ByteBuffer pixels = ByteBuffer.allocateDirect(w * h * 4);
            byte r = (byte) (frame * 40), g = (byte) (frame * 15), b = (byte) (255 - frame * 25);
            for (int i = 0; i < w * h; i++) {
                pixels.put(r).put(g).put(b).put((byte) 255);
            }
            pixels.rewind();
            Class<?> planeClass = Class.forName("android.media.ImageReader$SurfaceImage$SurfacePlane");
            Constructor<?> c = planeClass.getDeclaredConstructor(image.getClass(), int.class, int.class, ByteBuffer.class);
            c.setAccessible(true);
            Object planes = Array.newInstance(planeClass, 1);
            // The row stride is exactly width times 4, with no padding, whereas on devices an RGBA
            // plane's row stride can be larger than that.
            Array.set(planes, 0, c.newInstance(image, w * 4, 4, pixels));
            return planes;
        }
    }
}
