/*
 * STAND-IN: the phone's media store. A content provider for the authority "media" on SQLite that
 * answers the queries and deletes the app makes on content://media/external/{video,images}/media,
 * and the "scan_file" call that MediaScannerConnection makes, filling a row from the file itself.
 * Not part of the app.
 */
package com.lanravex.android.scrd.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class MediaStoreProvider extends ContentProvider {
    SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), "media-stand-in.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE,"
                        + " _display_name TEXT, title TEXT, _size INTEGER, mime_type TEXT, media_type TEXT,"
                        + " date_added INTEGER, duration INTEGER, resolution TEXT, width INTEGER, height INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /** "video" or "images" from content://media/external/video/media[/id]. */
    static String mediaType(Uri uri) {
        return uri.getPathSegments().get(1);
    }

    static String where(Uri uri, String selection) {
        String w = "media_type = '" + mediaType(uri) + "'";
        if (uri.getPathSegments().size() > 3) w += " AND _id = " + ContentUris.parseId(uri);
        return selection == null || selection.isEmpty() ? w : w + " AND (" + selection + ")";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        return helper.getReadableDatabase().query("files", projection, where(uri, selection), args, null, null, sortOrder);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        // Only the rows go; the files stay on disk, whereas Android's media provider also removes
        // the file behind each deleted row.
        return helper.getWritableDatabase().delete("files", where(uri, selection), args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        // Changes nothing and reports 0 rows, unlike Android's media store, which applies the
        // values.
        return 0;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Adds no row and returns null, whereas Android's media store inserts the row and returns
        // its URI.
        return null;
    }

    @Override
    public String getType(Uri uri) {
        // Returns null for every URI, whereas Android's media provider returns a MIME type for
        // items and directories.
        return null;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle out = new Bundle();
        if ("scan_file".equals(method)) out.putParcelable(Intent.EXTRA_STREAM, scan(new File(arg)));
        return out;
    }

    /** Adds or refreshes the file's row; a file that is gone loses its row. */
    Uri scan(File file) {
        String name = file.getName();
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase() : "";
        boolean video = ext.equals("mp4") || ext.equals("3gp");
        Uri base = Uri.parse("content://media/external/" + (video ? "video" : "images") + "/media");
        SQLiteDatabase db = helper.getWritableDatabase();
        if (!file.exists()) {
            db.delete("files", "_data = ?", new String[] {file.getPath()});
            return null;
        }
        ContentValues v = new ContentValues();
        v.put("_data", file.getPath());
        v.put("_display_name", name);
        v.put("title", name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
        v.put("_size", file.length());
        v.put("mime_type", video ? "video/" + (ext.equals("3gp") ? "3gpp" : "mp4") : "image/" + (ext.equals("jpg") ? "jpeg" : ext));
        v.put("media_type", video ? "video" : "images");
        v.put("date_added", file.lastModified() / 1000);
        if (video) Mp4Info.fill(file, v);
        db.insertWithOnConflict("files", null, v, SQLiteDatabase.CONFLICT_REPLACE);
        try (Cursor c = db.query("files", new String[] {"_id"}, "_data = ?", new String[] {file.getPath()}, null, null, null)) {
            c.moveToFirst();
            return ContentUris.withAppendedId(base, c.getLong(0));
        }
    }

    /** Reads a video's duration (mvhd) and picture size (the video track's tkhd) from its MP4 boxes. */
    static class Mp4Info {
        static void fill(File file, ContentValues v) {
            try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
                walk(in, 0, in.length(), v);
            } catch (IOException e) {
                // not an MP4 the stand-in can read: duration and size stay unknown
            }
        }

        static void walk(RandomAccessFile in, long start, long end, ContentValues v) throws IOException {
            long pos = start;
            while (pos + 8 <= end) {
                in.seek(pos);
                long size = in.readInt() & 0xffffffffL;
                String type = new String(new byte[] {in.readByte(), in.readByte(), in.readByte(), in.readByte()}, "ISO-8859-1");
                long header = 8;
                if (size == 1) {
                    size = in.readLong();
                    header = 16;
                } else if (size == 0) {
                    size = end - pos;
                }
                if (size < header) return;
                if (type.equals("moov") || type.equals("trak")) {
                    walk(in, pos + header, pos + size, v);
                } else if (type.equals("mvhd")) {
                    int version = in.readByte();
                    in.skipBytes(3 + (version == 1 ? 16 : 8));
                    long timescale = in.readInt() & 0xffffffffL;
                    long duration = version == 1 ? in.readLong() : in.readInt() & 0xffffffffL;
                    if (timescale > 0) v.put("duration", duration * 1000 / timescale);
                } else if (type.equals("tkhd")) {
                    in.seek(pos + size - 8);
                    int width = in.readInt() >>> 16;
                    int height = in.readInt() >>> 16;
                    if (width > 0 && height > 0) {
                        v.put("width", width);
                        v.put("height", height);
                        v.put("resolution", width + "x" + height);
                    }
                }
                pos += size;
            }
        }
    }
}
