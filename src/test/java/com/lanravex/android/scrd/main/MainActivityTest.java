/*
 * Drives MainActivity against a media content provider that setUp registers before each test,
 * using MP4 files written by Media. Each test adds zero or more videos and calls launch, which
 * builds the activity and idles the main looper so that work it posted finishes. It then reads
 * views, taps toolbar, menu or drawer items, and confirms the latest dialog. Every helper that
 * acts idles the looper afterwards, so assertions see the outcome. The record test launches three
 * times and resets ShadowAlertDialog between launches, so getLatestAlertDialog only sees the
 * current launch.
 */
package com.lanravex.android.scrd.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

/** The main screen's last-video card and menu, over the media store stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Replaced on every launch call, so after a relaunch all helpers work on the newest activity.
     */
    MainActivity activity;

    @Before
    public void setUp() {
        // Must come before Media.video and launch, because both scanning and the activity's
        // queries go through the provider under the "media" authority.
        Media.register();
    }

    void launch() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The activity loads its card through posted work, so views read before this idle could
        // still be empty.
        shadowOf(Looper.getMainLooper()).idle();
    }

    String text(int id) {
        // The cast assumes the id belongs to a TextView; a missing id fails with a
        // NullPointerException.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    void clickToolbarItem(int id) {
        ((Toolbar) activity.findViewById(ViewIds.videoToolbar)).getMenu().performIdentifierAction(id, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    void confirm() {
        // Presses the positive button of the most recent dialog. ShadowAlertDialog keeps that
        // dialog until it is reset, so a step that shows no new dialog would press the older one.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void cardShowsTheNewestOfTwoVideos() throws Exception {
        // Two videos: 65000 ms added at 1000 s, and 5000 ms added at 2000 s. The card shows the
        // later one, scrd_2.mp4, and formats 5000 ms as "00:05". The one video left over makes the
        // button read "(1)". The 720x1280 in the subtitle comes from the track box that Media
        // writes.
        Media.video(RuntimeEnvironment.getApplication(), "scrd_1.mp4", 65000, 1000);
        Media.video(RuntimeEnvironment.getApplication(), "scrd_2.mp4", 5000, 2000);
        launch();
        assertEquals("scrd_2.mp4", text(ViewIds.lastNameText));
        assertEquals("00:05", text(ViewIds.lastTimeText));
        assertEquals(activity.getString(StringRes.more_video) + " (1)", text(ViewIds.moreVideoBtn));
        assertTrue(((Toolbar) activity.findViewById(ViewIds.videoToolbar)).getSubtitle().toString().endsWith("(720x1280)"));
    }

    @Test
    public void noVideoShowsTheEmptyLayout() {
        launch();
        // With no scanned video, the empty layout replaces the card.
        assertEquals(View.VISIBLE, activity.findViewById(ViewIds.emptryLayout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(ViewIds.lastLayout).getVisibility());
    }

    @Test
    public void deleteAfterConfirmationRemovesFileAndRow() throws Exception {
        Media.video(RuntimeEnvironment.getApplication(), "scrd_1.mp4", 1000, 1000);
        File newest = Media.video(RuntimeEnvironment.getApplication(), "scrd_2.mp4", 1000, 2000);
        launch();
        // After deletion is confirmed, the card falls back to the remaining video, and
        // getVideoIdByPath returns -1 because the row is gone.
        clickToolbarItem(ViewIds.deleteBtn);
        confirm();
        assertFalse(newest.exists());
        assertEquals(-1, Utils.ContentUtils.getVideoIdByPath(activity, newest.getPath()));
        assertEquals("scrd_1.mp4", text(ViewIds.lastNameText));
    }

    @Test
    public void shareStartsTheChooserWithTheVideo() throws Exception {
        File video = Media.video(RuntimeEnvironment.getApplication(), "scrd_1.mp4", 1000, 1000);
        launch();
        clickToolbarItem(ViewIds.shareBtn);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared stream is expected as the video's content Uri built from its row id, not as a
        // file Uri.
        Uri expected = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                String.valueOf(Utils.ContentUtils.getVideoIdByPath(activity, video.getPath())));
        assertEquals(expected, send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void recordShowsStatusBarInfoThenStartsTheServiceAndRemembersDoNotShowAgain() {
        launch();
        // Record is on the options menu, unlike delete and share, so it is fired through the
        // activity shadow.
        shadowOf(activity).clickMenuItem(ViewIds.recordBtn);
        confirm();
        assertEquals(MainService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
        // The first launch confirms the status bar dialog with its box unchecked; the service
        // starts and the activity finishes.
        assertTrue(activity.isFinishing());

        ShadowAlertDialog.reset();
        launch();
        shadowOf(activity).clickMenuItem(ViewIds.recordBtn);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The second launch ticks the dialog's check box before confirming, which must store false
        // under show_status_bar_info.
        findCheckBox(dialog.getWindow().getDecorView()).setChecked(true);
        confirm();
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("show_status_bar_info", true));

        ShadowAlertDialog.reset();
        launch();
        shadowOf(activity).clickMenuItem(ViewIds.recordBtn);
        // On the third launch, with that preference false, no dialog appears and record starts the
        // service straight away.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(MainService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void drawerOpensTheSupportMailAStorePageAndTheWebsite() {
        launch();
        activity.findViewById(ViewIds.lefSuggestBtn).performClick();
        // The three drawer entries each start an activity, and each intent's data is checked as a
        // string.
        assertEquals("mailto:help@vendor.example", shadowOf(activity).getNextStartedActivity().getData().toString());
        activity.findViewById(ViewIds.leftPointLockMBtn).performClick();
        assertEquals("market://details?id=com.lanravex.android.pointlockm",
                shadowOf(activity).getNextStartedActivity().getData().toString());
        activity.findViewById(ViewIds.copyright).performClick();
        assertEquals("http://vendor.example", shadowOf(activity).getNextStartedActivity().getData().toString());

        // a phone with no mail app
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        activity.findViewById(ViewIds.lefSuggestBtn).performClick();
        assertFalse(activity.isFinishing());
    }

    /**
     * Depth-first search for the first CheckBox in the dialog's view tree; returns null if there
     * is none, which would make the caller throw.
     */
    static CheckBox findCheckBox(View v) {
        if (v instanceof CheckBox) return (CheckBox) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                CheckBox c = findCheckBox(((android.view.ViewGroup) v).getChildAt(i));
                if (c != null) return c;
            }
        }
        return null;
    }
}
