package com.lanravex.android.scrd.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.lanravex.android.scrd.common.CaptureProfiles;
import com.lanravex.android.scrd.module.recording.NscrdRecordingPermissionActivity;
import com.lanravex.android.scrd.service.remote.StandardProfile;
import com.lanravex.android.scrd.stubs.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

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
        service = Robolectric.buildService(MainService.class).create().startCommand(0, 1).get();
    }

    /** Lets real time pass for the recorder's threads while the main looper runs. */
    static void run(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 20) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** Answers the screen-capture consent that the recording service asked for. */
    static void consent(boolean allow) throws InterruptedException {
        Intent asked = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NscrdRecordingPermissionActivity.class.getName(), asked.getComponent().getClassName());
        Activity consent = Robolectric.buildActivity(NscrdRecordingPermissionActivity.class, asked).setup().get();
        Intent system = shadowOf(consent).getNextStartedActivityForResult().intent;
        shadowOf(consent).receiveResult(system, allow ? Activity.RESULT_OK : Activity.RESULT_CANCELED,
                allow ? Device.allowCapture() : null);
        run(100);
    }

    Notification notification(String title) {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            if (title.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))) return n;
        }
        return null;
    }

    File record(long millis) throws InterruptedException {
        assertEquals(0, service.startRecording());
        consent(true);
        assertEquals(2, service.state);
        run(millis);
        File file = new File(service.startParameter.getFilePath());
        assertEquals(0, service.stopRecording());
        run(1500);
        return file;
    }

    @Test
    public void shortRecordingWithAudioIsWrittenScannedAndNotified() throws Exception {
        File file = record(800);
        assertEquals(4, service.state);
        assertFalse(service.recording);
        assertTrue(file.getParentFile().equals(Media.videoDir()) && file.getName().endsWith(".mp4"));
        assertTrue(file.length() > 0);
        assertTrue(Utils.ContentUtils.getVideoIdByPath(app, file.getPath()) > 0);
        assertNotNull(notification(app.getString(StringRes.complete_recording)));
    }

    @Test
    public void pauseAndResumeLeaveThePausedTimeOut() throws Exception {
        service.startRecording();
        consent(true);
        run(200);
        long started = service.startTime;
        assertEquals(0, service.pauseRecording());
        run(100);
        assertEquals(5, service.state);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(0, service.resumeRecording());
        run(100);
        assertEquals(6, service.state);
        assertTrue(service.startTime - started >= 3000);
        service.stopRecording();
        run(1000);
    }

    @Test
    public void screenshotWritesAJpegAndNotifies() throws Exception {
        service.captureScreenshot();
        consent(true);
        run(2000);
        File[] shots = new File(Media.videoDir().getParentFile(), "screenshot").listFiles();
        assertEquals(1, shots.length);
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(shots[0].getPath(), size);
        assertEquals(app.getResources().getDisplayMetrics().widthPixels, size.outWidth);
        assertNotNull(notification(app.getString(StringRes.store_screencapture)));
    }

    @Test
    public void deniedConsentShowsThePermissionError() throws Exception {
        service.startRecording();
        consent(false);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(StringRes.lollipop_or_higher_permission_err_title), shadowOf(dialog).getTitle().toString());
        assertFalse(service.recording);
    }

    @Test
    public void notificationDeleteRemovesFileAndRowButNothingOutsideTheAppFolders() throws Exception {
        File file = record(300);
        app.sendBroadcast(new Intent("com.lanravex.android.scrd.m.ACTION_NOTIFICATION_DELETE")
                .putExtra("filePath", file.getPath()).putExtra("type", "video/mp4"));
        run(100);
        assertFalse(file.exists());
        assertEquals(-1, Utils.ContentUtils.getVideoIdByPath(app, file.getPath()));

        File outside = new File(Media.videoDir().getParentFile().getParentFile(), "other.mp4");
        assertTrue(outside.createNewFile());
        app.sendBroadcast(new Intent("com.lanravex.android.scrd.m.ACTION_NOTIFICATION_DELETE")
                .putExtra("filePath", outside.getPath()).putExtra("type", "video/mp4"));
        run(100);
        assertTrue(outside.exists());
    }

    @Test
    public void profileFromTheSettingsReachesTheRecorder() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("video_resolution", "360p")
                .putString("video_quality", "low").putString("video_framerate", "15")
                .putBoolean("audio_enable", false).commit();
        service.startRecording();
        StandardProfile profile = service.startParameter.getStdProfile();
        assertEquals(CaptureProfiles.profiles[3].getVideoBitrateProfiles()[2], profile.getVideoBitrate());
        assertEquals(15f, profile.getVideoFrameRate(), 0);
        assertEquals(0, profile.getAudioSampleRate());
        assertEquals(360, Math.min(profile.getWidthPixel(), profile.getHeightPixel()));
        consent(true);
        run(500);
        assertEquals(2, service.state);
        service.stopRecording();
        run(1000);
        assertTrue(new File(service.startParameter.getFilePath()).length() > 0);
    }
}
