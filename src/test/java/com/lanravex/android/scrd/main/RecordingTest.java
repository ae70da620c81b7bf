/*
 * Records and takes screenshots through MediaProjection with the device shadows set in Config; the
 * helpers here are also used by the widget and old-phone tests. Notification targets are fired
 * with fire, or with fireAfterCountdown for buttons that count down first. Consent is answered by
 * running the permission activity and returning a result for the system request it started. run
 * lets real time pass for the recorder threads while it advances the main looper. Each test starts
 * MainService in setUp, after the media provider and the device are registered.
 */
package com.lanravex.android.scrd.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.lanravex.android.scrd.common.CaptureProfiles;
import com.lanravex.android.scrd.module.recording.NscrdRecordingPermissionActivity;
import com.lanravex.android.scrd.service.remote.StandardProfile;
import com.lanravex.android.scrd.stubs.Device;
import com.lanravex.android.scrd.stubs.StandIns;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

/** Recording and screenshots through MediaProjection, with the device stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Device.ScreenReader.class, Device.ScreenImage.class})
public class RecordingTest {
    MainService service;
    Context app;

    @Before
    public void startService() {
        app = RuntimeEnvironment.getApplication();
        Media.register();
        Device.register(app);
        // The service is started in setUp, so notifications and broadcasts work before any target
        // is fired.
        service = Robolectric.buildService(MainService.class).create().startCommand(0, 1).get();
    }

    /** Lets real time pass for the recorder's threads while the main looper runs. */
    static void run(long millis) throws InterruptedException {
        // Works in 20 ms steps that each sleep in real time and then advance the looper by the
        // same amount, so a value that is not a multiple of 20 rounds up. For example, 50 runs 3
        // steps, or 60 ms, and 0 runs none.
        for (long t = 0; t < millis; t += 20) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** Answers the screen-capture consent that the recording service asked for. */
    static void consent(boolean allow) throws InterruptedException {
        Intent asked = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Fails unless the next started activity is the permission activity, so this call must
        // follow a request for consent.
        assertEquals(NscrdRecordingPermissionActivity.class.getName(), asked.getComponent().getClassName());
        Activity consent = Robolectric.buildActivity(NscrdRecordingPermissionActivity.class, asked).setup().get();
        Intent system = shadowOf(consent).getNextStartedActivityForResult().intent;
        // Returns to the permission activity the capture request it started: RESULT_OK with
        // Device.allowCapture data, or RESULT_CANCELED with no data.
        shadowOf(consent).receiveResult(system, allow ? Activity.RESULT_OK : Activity.RESULT_CANCELED,
                allow ? Device.allowCapture() : null);
        run(100);
    }

    /** Fires what the app's notifications attach to a view, action title or title, as a tap does. */
    static void fire(String target) throws Exception {
        // Looks up what the app offered for this target and sends it, then idles the looper so the
        // service handles it.
        StandIns.offered(RuntimeEnvironment.getApplication(), target).send();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a notification button that counts down first (start, screenshot), and waits out the count. */
    static void fireAfterCountdown(String target) throws Exception {
        fire(target);
        // Seven seconds of looper time cover the countdown before the action takes place.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
    }

    Notification notification(String title) {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            // A missing title becomes "null" through String.valueOf, so only notifications with a
            // matching title are found; returns null if none matches.
            if (title.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))) return n;
        }
        return null;
    }

    /** The recording notification's view as the status bar shows it. */
    View recordingView() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The recording notification uses id 1, and its RemoteViews are inflated to read what the
        // status bar would show.
        return shadowOf(nm).getNotification(1).contentView.apply(app, null);
    }

    String details() throws Exception {
        fire("detailsLayout");
        // Returns the text of the latest toast, which the details target shows.
        return ShadowToast.getTextOfLatestToast();
    }

    File record(long millis) throws Exception {
        fireAfterCountdown("startRecordLayout");
        consent(true);
        // State 2 is required right after consent, before any recording time passes.
        assertEquals(2, service.state);
        run(millis);
        // The output path is read before stopping, and 1500 ms afterwards let the recorder finish
        // and the file be scanned.
        File file = new File(service.startParameter.getFilePath());
        fire("stopRecordLayout");
        run(1500);
        return file;
    }

    @Test
    public void notificationStartsPausesResumesAndStopsARecording() throws Exception {
        fireAfterCountdown("startRecordLayout");
        consent(true);
        run(300);
        fire("pauseRecordLayout");
        run(100);
        View paused = recordingView();
        assertEquals(View.VISIBLE, paused.findViewById(ViewIds.resumeRecordLayout).getVisibility());
        assertTrue(((TextView) paused.findViewById(ViewIds.titleText)).getText().toString()
                .startsWith(app.getString(StringRes.recording_pause)));
        String held = details();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // While the recording is paused, three more seconds of looper time must leave the details
        // toast text unchanged.
        assertEquals(held, details());
        fire("resumeRecordLayout");
        run(100);
        assertEquals(View.VISIBLE, recordingView().findViewById(ViewIds.pauseRecordLayout).getVisibility());
        // The path is read while the recording is still active, before stop is fired.
        File file = new File(service.startParameter.getFilePath());
        fire("stopRecordLayout");
        run(1500);
        assertFalse(service.recording);
        // The finished video must sit in Media.videoDir with an .mp4 name, have bytes, and have a
        // provider row.
        assertTrue(file.getParentFile().equals(Media.videoDir()) && file.getName().endsWith(".mp4"));
        assertTrue(file.length() > 0);
        assertTrue(Utils.ContentUtils.getVideoIdByPath(app, file.getPath()) > 0);
        assertNotNull(notification(app.getString(StringRes.complete_recording)));
    }

    @Test
    public void ratingPromptAfterARecordingOpensTheStorePage() throws Exception {
        record(300);
        // The rating dialog appears two seconds after the recording ends, and its positive button
        // opens the store page for the app's own package.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getTitle().toString().endsWith(app.getString(StringRes.rating)));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=" + app.getPackageName(), store.getData().toString());
    }

    @Test
    public void screenshotWritesAJpegAndNotifies() throws Exception {
        fireAfterCountdown("screenshotLayout");
        consent(true);
        run(2000);
        // Screenshots go into a screenshot folder next to the video folder, and exactly one must
        // exist after the wait.
        File[] shots = new File(Media.videoDir().getParentFile(), "screenshot").listFiles();
        assertEquals(1, shots.length);
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        // inJustDecodeBounds reads only the size, which must equal the display width.
        BitmapFactory.decodeFile(shots[0].getPath(), size);
        assertEquals(app.getResources().getDisplayMetrics().widthPixels, size.outWidth);
        assertNotNull(notification(app.getString(StringRes.store_screencapture)));
    }

    @Test
    public void deniedConsentShowsThePermissionError() throws Exception {
        fireAfterCountdown("startRecordLayout");
        // A refused consent must show the permission error dialog and leave the service not
        // recording.
        consent(false);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(StringRes.lollipop_or_higher_permission_err_title), shadowOf(dialog).getTitle().toString());
        assertFalse(service.recording);
    }

    @Test
    public void completionNotificationOpensSharesListsAndDeletesTheVideo() throws Exception {
        File file = record(300);
        String complete = app.getString(StringRes.complete_recording);
        ShadowApplication shadowApp = shadowOf(RuntimeEnvironment.getApplication());
        // Fires the completion notification by its title, then its actions by title: open shows
        // the file Uri, share opens a chooser, list opens VideoListActivity, and delete removes
        // the file, the row and the notification.
        fire(complete);
        assertEquals(Uri.fromFile(file), shadowApp.getNextStartedActivity().getData());
        fire(app.getString(StringRes.share));
        assertEquals(Intent.ACTION_CHOOSER, shadowApp.getNextStartedActivity().getAction());
        fire(app.getString(StringRes.list));
        assertEquals(VideoListActivity.class.getName(), shadowApp.getNextStartedActivity().getComponent().getClassName());
        fire(app.getString(StringRes.delete));
        assertFalse(file.exists());
        assertEquals(-1, Utils.ContentUtils.getVideoIdByPath(app, file.getPath()));
        assertNull(notification(complete));
    }

    @Test
    public void forceCloseEndsTheAppsProcess() {
        app.sendBroadcast(new Intent("com.lanravex.android.scrd.main.ACTION_FORCE_CLOSE"));
        // Force close is checked only by whether the current process id was marked as killed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void profileFromTheSettingsReachesTheRecorder() throws Exception {
        // commit writes the settings before the start is fired, so the service reads 360p, low
        // quality, 15 fps and no audio.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("video_resolution", "360p")
                .putString("video_quality", "low").putString("video_framerate", "15")
                .putBoolean("audio_enable", false).commit();
        fireAfterCountdown("startRecordLayout");
        // startParameter is already set after the countdown, so the profile is checked before
        // consent is given.
        StandardProfile profile = service.startParameter.getStdProfile();
        // The bitrate must equal entry 2 of profile 3's bitrate list, audio is off so the sample
        // rate is 0, and the shorter side is 360 in either orientation.
        assertEquals(CaptureProfiles.profiles[3].getVideoBitrateProfiles()[2], profile.getVideoBitrate());
        assertEquals(15f, profile.getVideoFrameRate(), 0);
        assertEquals(0, profile.getAudioSampleRate());
        assertEquals(360, Math.min(profile.getWidthPixel(), profile.getHeightPixel()));
        consent(true);
        run(500);
        assertEquals(2, service.state);
        fire("stopRecordLayout");
        run(1000);
        assertTrue(new File(service.startParameter.getFilePath()).length() > 0);
    }
}
