/*
 * Creates test videos for the media provider. register installs the content provider for the
 * "media" authority and must run before video. video writes a small MP4 under external storage in
 * scrd/video, sets its modification time and scans it. The file's header boxes give the duration
 * and a 720x1280 track size. box and ints assemble the big-endian ISO base media box bytes.
 */
package com.lanravex.android.scrd.main;

import android.content.Context;
import android.os.Environment;
import android.provider.MediaStore;

import com.lanravex.android.scrd.stubs.MediaStoreProvider;

import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Test helper: the media store stand-in, and small MP4 files scanned into it. */
final class Media {

    static void register() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    static File videoDir() {
        return new File(Environment.getExternalStorageDirectory(), "scrd/video");
    }

    /** Writes an MP4 whose boxes give the duration and size, dated addedSeconds, and scans it. */
    static File video(Context context, String name, int millis, long addedSeconds) throws IOException {
        File file = new File(videoDir(), name);
        // Creates scrd/video the first time a video is written in a test run.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Version 0 movie header: 12 zero bytes cover version and flags and the two
            // timestamps, then a timescale of 1000 makes the duration field equal to millis.
            byte[] mvhd = box("mvhd", new byte[12], ints(1000, millis), new byte[80]);
            // Track header: width and height are 16.16 fixed point and follow 76 zero bytes, hence
            // the shift by 16.
            byte[] tkhd = box("tkhd", new byte[76], ints(720 << 16, 1280 << 16));
            out.write(box("ftyp", "isom".getBytes(), new byte[4]));
            out.write(box("moov", mvhd, box("trak", tkhd)));
            // Padding after moov gives the file a nonzero length beyond its headers.
            out.write(new byte[1000]);
        }
        // setLastModified takes milliseconds, so 2000 s becomes 2000000 ms; tests use these times
        // to order their videos.
        file.setLastModified(addedSeconds * 1000);
        MediaStore.scanFile(context.getContentResolver(), file);
        return file;
    }

    static byte[] ints(int... values) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(b);
        for (int v : values) d.writeInt(v);
        return b.toByteArray();
    }

    /**
     * Each box is a 4-byte size that counts the 8-byte header plus the body, followed by the
     * 4-letter type. For example, ftyp with "isom" and 4 zero bytes gives a size of 16.
     */
    static byte[] box(String type, byte[]... parts) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (byte[] p : parts) body.write(p);
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write(ints(8 + body.size()));
        b.write(type.getBytes());
        body.writeTo(b);
        return b.toByteArray();
    }
}
