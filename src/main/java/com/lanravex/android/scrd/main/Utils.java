/*
 * MediaStore helpers that map a file path to its media row ID, build a content URI string from
 * that ID, and fetch a thumbnail by ID. getMediaUri picks the image or video lookup from the MIME
 * prefix. It returns null when the MIME type is neither or when no row matches. The ID lookups
 * return -1 on no match and also on any exception, which they log.
 */
package com.lanravex.android.scrd.main;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

public class Utils {

	public static final String TAG = Utils.class.getSimpleName();

	public static class ContentUtils {

		public enum MediaType {
			Video,
			Image;
		}

		/**
		 * Queries the external images table with DATA LIKE path and keeps only the first row's
		 * _ID. The break makes the loop act as a single if.
		 */
		public static long getImageIdByPath(Context context, String path) {
			long imageId = -1;
			Cursor cursor = null;
			String[] projection = {
				MediaStore.Images.Media._ID
			};
			try {
				ContentResolver contentResolver = context.getContentResolver();
				cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.Images.Media.DATA
						+ " LIKE ?", new String[] {
					path
				}, null);
				while (cursor.moveToNext()) {
					imageId = cursor.getLong(cursor.getColumnIndex(projection[0]));
					break;
				}
			} catch (Exception e) {
				AppLog.logError(Utils.TAG, e);
			} finally {
				if (cursor != null) cursor.close();
			}
			return imageId;
		}

		/**
		 * inSampleSize 1 requests no downsampling, and kind is passed straight through as the
		 * MediaStore thumbnail kind. A null type matches neither branch and returns null.
		 */
		public static Bitmap getThumbnail(Context context, MediaType type, int kind, long orgid) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 1;
			Bitmap bitmap = null;
			if (type == MediaType.Video) {
				bitmap = MediaStore.Video.Thumbnails.getThumbnail(context.getContentResolver(), orgid, kind, options);
			} else if (type == MediaType.Image) {
				bitmap = MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(), orgid, kind, options);
			}
			return bitmap;
		}

		public static String getMediaUri(Context context, String mime, String path) {
			String uri = null;
			long id;
			if (mime.startsWith("image")) {
				id = getImageIdByPath(context, path);
				if (id != -1) uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString() + "/" + id;
			} else if (mime.startsWith("video")) {
				id = getVideoIdByPath(context, path);
				if (id != -1) uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI.toString() + "/" + id;
			}
			return uri;
		}

		/**
		 * Performs the same first-match lookup as getImageIdByPath, but against the external video
		 * table.
		 */
		public static long getVideoIdByPath(Context context, String path) {
			long videoId = -1;
			Cursor cursor = null;
			String[] projection = {
				MediaStore.Video.Media._ID
			};
			try {
				ContentResolver contentResolver = context.getContentResolver();
				cursor = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.Video.Media.DATA
						+ " LIKE ?", new String[] {
					path
				}, null);
				while (cursor.moveToNext()) {
					videoId = cursor.getLong(cursor.getColumnIndex(projection[0]));
					break;
				}
			} catch (Exception e) {
				AppLog.logError(Utils.TAG, e);
			} finally {
				if (cursor != null) cursor.close();
			}
			return videoId;
		}

	}
}
