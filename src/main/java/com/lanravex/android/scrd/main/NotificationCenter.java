/*
 * Builds and updates the status-bar notifications for a screen-recording session: an ongoing
 * control notification (id 1) with a custom RemoteViews layout of start, stop, pause, resume,
 * screenshot, details and close buttons, a screenshot notice (id 4) and a recording-complete
 * notice (id 3). Every tap target is a broadcast PendingIntent from createPendingIntent, tagged
 * with the process id and given a fresh request code. The builder, remoteViews and status fields
 * are shared state: buildStandbyNotification must run first, because updateStatus does nothing
 * while builder is null. updateStatus then patches the shared views and reposts id 1. The larger
 * notices get their thumbnail and caption from a MediaStore lookup by content id.
 */
package com.lanravex.android.scrd.main;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.support.v4.app.NotificationCompat;
import android.text.format.Formatter;
import android.view.View;
import android.widget.RemoteViews;

import com.lanravex.android.scrd.common.Logger;

import java.io.File;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Notification 정보를 다루는 클래스
 */
public class NotificationCenter {
	private static final String TAG = NotificationCenter.class.getSimpleName();

    /**
     * Recording states that updateStatus reacts to: None rebuilds the standby notification,
     * RecordStarted rebuilds the recording builder, and the other three patch the existing views
     * and icon.
     */
    public enum Status {
        None,
        RecordStarted,
        Recording,
        RecordPause,
        RecordResume
    }

    /**
     * Each value maps to exactly one broadcast action string in createPendingIntent.
     */
    enum PendingIntentType {
        ScreenShot,
        RecordClose,
        RecordStop,
        ShowWidget,
        Share,
        Delete,
        List,
        OpenFile,
        NotificationRecordStart,
        NotificationRecordStop,
        NotificationRecordPause,
        NotificationRecordResume,
        NotificationScreenShot,
        NotificationDetailInfo
    }

    /**
     * Obtained once in the constructor; all notify and cancel calls go through it.
     */
    NotificationManager notificationManager;
    Context context;
    /**
     * Custom layout shared by the standby and recording builders; visibility and text changes made
     * on it persist across notify calls until another status overwrites them.
     */
    RemoteViews remoteViews;
    /**
     * Builder for the id 1 control notification; null until buildStandbyNotification runs, and
     * replaced whenever the status becomes RecordStarted or None.
     */
    NotificationCompat.Builder builder;
    /**
     * Last status applied by updateStatus, compared against the next one to skip redundant
     * reposts.
     */
    Status status;

    /**
     * Stamped when the Recording status is applied and shown in the pause and resume titles; while
     * still null those titles show empty parentheses.
     */
    Date recordStartTime;

	/**
     * Unique Integer for PendingIntent
     */
    AtomicInteger requestCounter = new AtomicInteger(5);

    /**
     * On API 19 exactly, a matching existing PendingIntent is cancelled and recreated; on every
     * other level it is kept and its extras are replaced.
     */
    static int getPendingIntentFlags() {
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT ?
                PendingIntent.FLAG_CANCEL_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT;
    }

    /**
     * Variant for intents that need no extras beyond the action and process id.
     */
    private PendingIntent createPendingIntent(PendingIntentType type) {
        return createPendingIntent(type, null);
    }

    /**
     * Maps the type to its action, stamps it onto the given intent (or a new empty one), adds the
     * current process id under "id" and wraps it as a broadcast. Any action already on the passed
     * intent is overwritten, while extras such as filePath and type are kept. A null type leaves
     * action null, so no PendingIntent is made and null is returned.
     */
    private PendingIntent createPendingIntent(PendingIntentType type, Intent intent) {
        PendingIntent pendingIntent = null;

        String action = null;
        if (type == PendingIntentType.ShowWidget) {
            action = "com.lanravex.android.scrd.main.ACTION_SHOW_RECORD_WIDGET";
        } else if (type == PendingIntentType.RecordClose) {
            action = "com.lanravex.android.scrd.main.ACTION_RECORD_CLOSE";
        } else if (type == PendingIntentType.RecordStop) {
            action = "com.lanravex.android.scrd.m.ACTION_RECORD_STOP";
        } else if (type == PendingIntentType.ScreenShot) {
            action = "com.lanravex.android.scrd.main.ACTION_SCREEN_SHOT";
        } else if (type == PendingIntentType.OpenFile) {
            action = "com.lanravex.android.scrd.m.ACTION_OPEN_FILE";
        } else if (type == PendingIntentType.Share) {
            action = "com.lanravex.android.scrd.m.ACTION_NOTIFICATION_SHARE";
        } else if (type == PendingIntentType.Delete) {
            action = "com.lanravex.android.scrd.m.ACTION_NOTIFICATION_DELETE";
        } else if (type == PendingIntentType.List) {
            action = "com.lanravex.android.scrd.m.ACTION_NOTIFICATION_LIST";
        } else if (type == PendingIntentType.NotificationRecordStart) {
            action = "com.lanravex.android.scrd.main.ACTION_NOTIFICATION_START_RECORD";
        } else if (type == PendingIntentType.NotificationRecordStop) {
            action = "com.lanravex.android.scrd.main.ACTION_NOTIFICATION_STOP_RECORD";
        } else if (type == PendingIntentType.NotificationRecordPause) {
            action = "com.lanravex.android.scrd.main.ACTION_NOTIFICATION_PAUSE_RECORD";
        } else if (type == PendingIntentType.NotificationRecordResume) {
            action = "com.lanravex.android.scrd.main.ACTION_NOTIFICATION_RESUME_RECORD";
        } else if (type == PendingIntentType.NotificationScreenShot) {
            action = "com.lanravex.android.scrd.main.ACTION_NOTIFICATION_SCREENSHOT";
        } else if (type == PendingIntentType.NotificationDetailInfo) {
            action = "com.lanravex.android.scrd.main.ACTION_NOTIFICATION_DETAILINFO";
        }

        if (action != null) {
            // Drawn before the broadcast is created so that two calls never share a request code,
            // even from different threads.
            int requestCode = requestCounter.incrementAndGet();
            if (intent == null) {
                intent = new Intent();
            }

            intent.setAction(action);
            intent.putExtra("id", Process.myPid());

            pendingIntent = PendingIntent.getBroadcast(context,
                    requestCode, intent, getPendingIntentFlags());
        }

        return pendingIntent;
    }

    int eventCount = 0;

    /**
     * content id 로 미디어 정보를 조회하여 썸네일과 표시 문자열을 얻는다
     */
    private VideoThumbnail queryMediaInfo(Utils.ContentUtils.MediaType mediaType, long id) {
        VideoThumbnail mediaInfo = new VideoThumbnail();

        StringBuilder sb = new StringBuilder();
        Uri uri = null;
        String[] projection = null;

        if (mediaType == Utils.ContentUtils.MediaType.Video) {
            uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            projection = new String[]{
                    MediaStore.Video.Media.DATA,
                    MediaStore.Video.Media.DISPLAY_NAME,
                    MediaStore.Video.Media.SIZE,
                    MediaStore.Video.Media.DURATION,
                    MediaStore.Video.Media.RESOLUTION,
            };

        } else if (mediaType == Utils.ContentUtils.MediaType.Image) {
            uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            projection = new String[]{
                    MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.DISPLAY_NAME,
                    MediaStore.Images.Media.SIZE,
                    MediaStore.Images.Media.WIDTH,
                    MediaStore.Images.Media.HEIGHT
            };

        } else {
            return null;
        }

        Cursor cursor = null;

        try {
            ContentResolver resolver = context.getContentResolver();
            // Builds the selection "_id = ?", with the id passed as a bound argument rather than
            // concatenated.
            String selection = new StringBuilder(BaseColumns._ID).append(" = ?").toString();

            cursor = resolver.query(uri, projection, selection, new String[]{
                    String.valueOf(id)
            }, null);

            // Only the first matching row is read; an empty result skips straight to returning the
            // empty caption.
            if (cursor.moveToNext()) {

                if (mediaType == Utils.ContentUtils.MediaType.Video) {
                    sb.append(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME)));
                    sb.append(" ");
                    sb.append("(" + Formatter.formatFileSize(context, cursor.getLong(cursor
                            .getColumnIndex(MediaStore.Video.Media.SIZE))) + ")");
                    sb.append("\n");
                    // A video caption's second line is resolution then duration in parentheses,
                    // with the resolution run through StringUtils.defaultIfEmpty first.
                    sb.append(StringUtils.defaultIfEmpty(cursor.getString(cursor.getColumnIndex(MediaStore.Video
                            .Media.RESOLUTION)), ""));
                    sb.append(" ");
                    sb.append("(" + TimeFormatUtils.formatDuration(cursor.getLong(cursor.getColumnIndex
                            (MediaStore.Video.Media.DURATION)), false) + ")");

                    // MINI_KIND thumbnail for the same content id; it decides below whether the
                    // notice uses the big-picture style.
                    mediaInfo.bitmap = Utils.ContentUtils.getThumbnail(context, mediaType, MediaStore.Images.Thumbnails.MINI_KIND, id);

                } else if (mediaType == Utils.ContentUtils.MediaType.Image) {
                    sb.append(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME)));
                    sb.append(" ");
                    sb.append("(" + Formatter.formatFileSize(context, cursor.getLong(cursor
                            .getColumnIndex(MediaStore.Images.Media.SIZE))) + ")");
                    sb.append("\n");
                    // Width and height joined with an upper-case X, e.g. 1280 and 720 give
                    // "1280X720".
                    sb.append(String.valueOf(cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.WIDTH))) +
                            "X" + cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.HEIGHT)));

                    mediaInfo.bitmap = Utils.ContentUtils.getThumbnail(context, mediaType, MediaStore.Images.Thumbnails.MINI_KIND, id);
                }
            }

        } catch (Exception e) {
            Logger.logException(TAG, e);

        } finally {
            // Closed in finally so the cursor is released on success, on an empty result and after
            // an exception.
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }

        // The caption goes into the path field, which the notification code uses as summary text.
        mediaInfo.path = sb.toString();
        return mediaInfo;
    }

    NotificationCenter(Context context) {
        this.context = context;

        this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    void updateStatus(Status status) {
        this.updateStatus(status, null);
    }

    /**
     * NotificationCompat.Builder 의 setContent Custom View 를 만들고
     * {@link com.lanravex.android.scrd.main.NotificationCenter.Status} 에 따라 각각 업데이트를 진행.
     */
    void updateStatus(Status newStatus, Bundle bundle) {
        if(builder != null) {
            if (newStatus == NotificationCenter.Status.RecordStarted) {
                // The stop button is shown, and the pause button only when
                // MainService.supportsKitKat is true; start and details are hidden.
                remoteViews.setViewVisibility(ViewIds.stopRecordLayout, View.VISIBLE);
                if (MainService.supportsKitKat) {
                    remoteViews.setViewVisibility(ViewIds.pauseRecordLayout, View.VISIBLE);
                    remoteViews.setViewVisibility(ViewIds.resumeRecordLayout, View.GONE);
                } else {
                    remoteViews.setViewVisibility(ViewIds.pauseRecordLayout, View.GONE);
                    remoteViews.setViewVisibility(ViewIds.resumeRecordLayout, View.GONE);
                }
                remoteViews.setViewVisibility(ViewIds.startRecordLayout, View.GONE);
                remoteViews.setViewVisibility(ViewIds.detailsLayout, View.GONE);

                builder = new NotificationCompat.Builder(context)
                        .setSmallIcon(DrawableRes.selector_stat_recording_anim)
                        .setPriority(NotificationCompat.PRIORITY_MAX)
                        .setOngoing(true)
                        .setAutoCancel(false)
                        .setShowWhen(false)
                        .setContentIntent(createPendingIntent(PendingIntentType.List))
                        .setContentTitle(context.getString(StringRes.recording))
                        .setContent(remoteViews);
                // Same id 1 as the standby notification, so this replaces it in place.
                notificationManager.notify(1, builder.build());

            } else if (newStatus == NotificationCenter.Status.Recording) {
                // This guard keeps repeated Recording calls from re-stamping recordStartTime in
                // updateRemoteViews. A move to Recording from any other status, including
                // RecordPause, stamps a new start time.
                if (this.status != newStatus) {
                    updateRemoteViews(newStatus, bundle);
                    notificationManager.notify(1, builder.build());
                }

            } else if (newStatus == NotificationCenter.Status.RecordPause
                    || newStatus == NotificationCenter.Status.RecordResume) {
                if (this.status != newStatus) {
                    // Pausing swaps to the static icon; resuming restores the animated one.
                    if (newStatus == NotificationCenter.Status.RecordPause) {
                        builder.setSmallIcon(DrawableRes.ic_stat_normal);
                    } else if (newStatus == NotificationCenter.Status.RecordResume) {
                        builder.setSmallIcon(DrawableRes.selector_stat_recording_anim);
                    }
                    updateRemoteViews(newStatus, bundle);
                    notificationManager.notify(1, builder.build());
                }

            } else if (newStatus == NotificationCenter.Status.None) {
                // Replaces builder and resets the button visibility, so a finished session returns
                // to the start-button layout.
                buildStandbyNotification();
                notificationManager.notify(1, builder.build());
            }
            this.status = newStatus;
        }
    }

    /**
     * Push Screenshot Notification
     */
    void showScreenshotNotification(File savedFile, long id) {
        // Removes any earlier screenshot notice before posting, so at most one is shown.
        notificationManager.cancel(4);

        NotificationCompat.Builder builderScreenShot = new NotificationCompat.Builder(context)
                .setSmallIcon(DrawableRes.ic_stat_main)
                .setContentIntent(createPendingIntent(PendingIntentType.OpenFile, new Intent()
                        .putExtra("type", "image/jpeg")
                        .putExtra("filePath", savedFile.getPath()))
                )
                .setAutoCancel(false)
                .setDefaults(Notification.DEFAULT_VIBRATE)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setTicker(context.getString(StringRes.store_screencapture))
                .setContentTitle(context.getString(StringRes.store_screencapture))
                .setContentText(context.getString(StringRes.to_touch_swipe))
                .addAction(android.R.drawable.ic_menu_share, context.getString(StringRes.share), createPendingIntent
                        (PendingIntentType.Share, new Intent().putExtra("filePath", savedFile.getPath())
                                .putExtra(
                                        "type", "image/jpeg")))
                .addAction(android.R.drawable.ic_menu_delete, context.getString(StringRes.delete),
                        createPendingIntent(PendingIntentType.Delete, new Intent()
                                .putExtra("filePath", savedFile.getPath())
                                .putExtra("type", "image/jpeg"))
                );

        Logger.logDebug(TAG, "contentId >> " + id);

        VideoThumbnail mediaInfo = queryMediaInfo(Utils.ContentUtils.MediaType.Image, id);
        if (mediaInfo.bitmap != null) {
            NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle
                    (builderScreenShot);
            bigPictureStyle.bigPicture(mediaInfo.bitmap).setSummaryText(mediaInfo.path);
            builderScreenShot.setStyle(bigPictureStyle);
        }
        notificationManager.notify(4, builderScreenShot.build());
    }

    /**
     * Push RecordComplete Notification
     */
    void showRecordCompleteNotification(String outputFile, long id) {
        updateStatus(Status.None);

        notificationManager.cancel(2);
        notificationManager.cancel(3);

        NotificationCompat.Builder builderRecordComplete = new NotificationCompat.Builder(context)
                .setTicker(context.getString(StringRes.complete_recording))
                .setSmallIcon(DrawableRes.ic_stat_main)
                .setContentIntent(createPendingIntent(PendingIntentType.OpenFile, new Intent().putExtra("type", "video/mp4")
                        .putExtra("filePath", outputFile)))
                .setAutoCancel(false)
                .setDefaults(Notification.DEFAULT_VIBRATE)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setContentTitle(context.getString(StringRes.complete_recording))
                .setContentText(context.getString(StringRes.to_touch_swipe))
                .addAction(android.R.drawable.ic_menu_more, context.getString(StringRes.list), createPendingIntent
                        (PendingIntentType.List))
                .addAction(android.R.drawable.ic_menu_share, context.getString(StringRes.share), createPendingIntent
                        (PendingIntentType.Share, new Intent().putExtra("filePath", outputFile).putExtra(
                                "type", "video/mp4")))
                .addAction(android.R.drawable.ic_menu_delete, context.getString(StringRes.delete),
                        createPendingIntent(PendingIntentType.Delete, new Intent()
                                .putExtra("filePath", outputFile).putExtra("type", "video/mp4"))
                );

        Logger.logDebug(TAG, "contentId" + id);
        VideoThumbnail mediaInfo = queryMediaInfo(Utils.ContentUtils.MediaType.Video, id);
        if(mediaInfo.bitmap != null) {
            NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle
                    (builderRecordComplete);
            bigPictureStyle.bigPicture(mediaInfo.bitmap).setSummaryText(mediaInfo.path);
            builderRecordComplete.setStyle(bigPictureStyle);
        }

        Notification notification = builderRecordComplete.build();
        notificationManager.notify(3, notification);
    }

    /**
     * Creates the layout and wires every button's broadcast only on the first call, so those
     * PendingIntents keep their request codes for the life of this object. Later calls only reset
     * the title to the standby text.
     */
    void initRemoteViews() {
        if(remoteViews == null) {
            remoteViews = new RemoteViews(context.getPackageName(), LayoutIds.notification_record);

            remoteViews.setOnClickPendingIntent(ViewIds.startRecordLayout,
                    createPendingIntent(PendingIntentType.NotificationRecordStart));
            remoteViews.setOnClickPendingIntent(ViewIds.screenshotLayout,
                    createPendingIntent(PendingIntentType.NotificationScreenShot));

            remoteViews.setOnClickPendingIntent(ViewIds.stopRecordLayout,
                    createPendingIntent(PendingIntentType.NotificationRecordStop));
            remoteViews.setOnClickPendingIntent(ViewIds.pauseRecordLayout,
                    createPendingIntent(PendingIntentType.NotificationRecordPause));
            remoteViews.setOnClickPendingIntent(ViewIds.resumeRecordLayout,
                    createPendingIntent(PendingIntentType.NotificationRecordResume));
            remoteViews.setOnClickPendingIntent(ViewIds.detailsLayout,
                    createPendingIntent(PendingIntentType.NotificationDetailInfo));

            remoteViews.setOnClickPendingIntent(ViewIds.closeBtn, createPendingIntent(PendingIntentType.RecordClose));
        }
        // Runs on every call, because the status branches of updateRemoteViews replace this title
        // and None does not restore it.
        remoteViews.setTextViewText(ViewIds.titleText, context.getString(StringRes.recording_standby));
    }

    void updateRemoteViews(Status status) {
        this.updateRemoteViews(status, null);
    }

    /**
     * Each status changes only some views, and the changes add up on the shared RemoteViews, so
     * what is shown depends on the order of calls. For example, Recording hides the screenshot
     * button on Lollipop and later, and only None shows it again. The bundle argument is accepted
     * but not read.
     */
    void updateRemoteViews(Status status, Bundle bundle) {
        Logger.logDebug(TAG, "noti >> update base content view >> " + status);

        if (status == Status.RecordStarted) {
            /**
             * 캡쳐 시작시
             */
            remoteViews.setImageViewResource(ViewIds.icon, DrawableRes.ic_stat_normal);
            remoteViews.setTextViewText(ViewIds.titleText, context.getString(StringRes.recording));

        } else if (status == Status.Recording) {
            /**
             * 녹화 중 상태일때
             */
            if (MainService.isLollipopOrLater()) {
                // 녹화 중에는 스크린샷 버튼 숨김.
                remoteViews.setViewVisibility(ViewIds.screenshotLayout, View.GONE);
            }
            remoteViews.setViewVisibility(ViewIds.detailsLayout, View.VISIBLE);
            if (MainService.supportsKitKat) {
                remoteViews.setViewVisibility(ViewIds.pauseRecordLayout, View.VISIBLE);
                remoteViews.setViewVisibility(ViewIds.resumeRecordLayout, View.GONE);
            }
            remoteViews.setImageViewResource(ViewIds.icon, DrawableRes.ic_stat_recording);

            // SHORT time style in the default locale, e.g. "3:05 PM" in a US locale, so only hours
            // and minutes appear.
            DateFormat format = DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault());

            StringBuilder sb = new StringBuilder();
            sb.append(context.getString(StringRes.recording)).append(" ")
            .append("(")
            .append(format.format(recordStartTime = new Date())).append(")");

            remoteViews.setTextViewText(ViewIds.titleText, sb.toString());

        } else if (status == Status.RecordPause) {
            /**
             * 캡쳐 일시 중지 상태일 때
             */
            remoteViews.setImageViewResource(ViewIds.icon, DrawableRes.ic_stat_normal);

            if (MainService.supportsKitKat) {
                remoteViews.setViewVisibility(ViewIds.pauseRecordLayout, View.GONE);
                remoteViews.setViewVisibility(ViewIds.resumeRecordLayout, View.VISIBLE);
            }

            DateFormat format = DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault());

            StringBuilder sb = new StringBuilder();
            sb.append(context.getString(StringRes.recording_pause)).append(" ")
            .append("(");
            // Gives a title such as "<paused text> ()" when no Recording status has been applied
            // yet.
            if(recordStartTime == null) {
               sb.append("");
            } else {
                sb.append(format.format(recordStartTime));
            }
            sb.append(")");

            remoteViews.setTextViewText(ViewIds.titleText, sb.toString());

        } else if (status == Status.RecordResume) {
            /**
             * 캡쳐 재개 상태일 때
             */
            remoteViews.setImageViewResource(ViewIds.icon, DrawableRes.ic_stat_recording);
            if (MainService.supportsKitKat) {
                remoteViews.setViewVisibility(ViewIds.pauseRecordLayout, View.VISIBLE);
                remoteViews.setViewVisibility(ViewIds.resumeRecordLayout, View.GONE);
            }

            DateFormat format = DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault());

            StringBuilder sb = new StringBuilder();
            sb.append(context.getString(StringRes.recording)).append(" ")
                    .append("(");
            if(recordStartTime == null) {
                sb.append("");
            } else {
                sb.append(format.format(recordStartTime));
            }
            sb.append(")");

            remoteViews.setTextViewText(ViewIds.titleText, sb.toString());

        } else if (status == Status.None) {
            /**
             * 기본 상태일때
             */
            if (MainService.isLollipopOrLater()) {
                remoteViews.setViewVisibility(ViewIds.screenshotLayout, View.VISIBLE);
            }
            remoteViews.setImageViewResource(ViewIds.icon, DrawableRes.ic_stat_normal);
            remoteViews.setViewVisibility(ViewIds.startRecordLayout, View.VISIBLE);
            remoteViews.setViewVisibility(ViewIds.stopRecordLayout, View.GONE);
            remoteViews.setViewVisibility(ViewIds.pauseRecordLayout, View.GONE);
            remoteViews.setViewVisibility(ViewIds.resumeRecordLayout, View.GONE);
            remoteViews.setViewVisibility(ViewIds.detailsLayout, View.GONE);
        }
    }

    /**
     * 기본 상태 상태바 노티를 생성하고 Notification 을 반환
     */
    Notification buildStandbyNotification() {
        initRemoteViews();
        updateRemoteViews(Status.None);

        builder = new NotificationCompat.Builder(context)
                .setSmallIcon(DrawableRes.ic_stat_normal)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setContentTitle(context.getString(StringRes.execute_recording))
                .setContentText(context.getString(StringRes.execute_recording_info))
                .setContentIntent(createPendingIntent(PendingIntentType.List))
                .setShowWhen(false)
                .setOngoing(true)
                .setAutoCancel(false)
                .setContent(remoteViews);

        return builder.build();
    }
}
