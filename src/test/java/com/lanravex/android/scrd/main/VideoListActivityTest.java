/*
 * Tests the video list screen against a media provider filled with generated video files: paging
 * of 50 rows at a time, the empty text, multi-select delete, rename and share. Helpers wrap the
 * steps a user takes: videos() creates the files, open() builds the activity, clickRow() selects
 * rows, action() runs an item of the selection menu, and confirm() presses a dialog's positive
 * button. Loading and file work happen off the main thread and post their results back, so each
 * step that starts such work ends with settle() before anything is asserted.
 */
package com.lanravex.android.scrd.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The video list over the media store stand-in. */
@RunWith(RobolectricTestRunner.class)
public class VideoListActivityTest {
    ActivityController<VideoListActivity> controller;
    VideoListActivity activity;
    ListView list;
    /**
     * Filled by videos() in creation order, so files.get(k) holds scrd_(k+1).mp4; tests use it to
     * check which files remain on disk.
     */
    final List<File> files = new ArrayList<>();

    @Before
    public void setUp() {
        Media.register();
    }

    void videos(int count) throws Exception {
        for (int i = 1; i <= count; i++) {
            // Names run from scrd_1.mp4 to scrd_<count>.mp4, each with its own value for the last
            // argument (1000 + i).
            files.add(Media.video(RuntimeEnvironment.getApplication(), "scrd_" + i + ".mp4", 1000, 1000 + i));
        }
    }

    void open() throws Exception {
        controller = Robolectric.buildActivity(VideoListActivity.class).setup();
        activity = controller.get();
        list = (ListView) activity.findViewById(ViewIds.listView);
        // Waits for the first page to load, so list.getCount() reflects the loaded rows.
        settle();
    }

    /** Lets the list's background tasks finish and runs what they post. */
    static void settle() throws InterruptedException {
        // Twenty rounds of a 10 ms real sleep followed by 16 ms of main-looper time: about 200 ms
        // of wall clock for background threads and 320 ms of looper time for the work they post.
        // idleFor alone advances only the main looper, which is why the real sleep is needed.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    void clickRow(int position, boolean longClick) {
        if (longClick) {
            // The long-click listener is called directly with no row view; ids equal positions.
            // The tests long-click first, and plain clicks after that add rows to the selection.
            list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
        } else {
            list.performItemClick(null, position, position);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    void action(int id) throws Exception {
        // Goes through the action mode's menu, so a row must have been long-clicked first or
        // actionMode is not set.
        activity.actionMode.getMenu().performIdentifierAction(id, 0);
        settle();
    }

    void confirm() throws Exception {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
    }

    @Test
    public void loadsFiftyThenTheRestWhenScrolledToTheEnd() throws Exception {
        videos(55);
        open();
        assertEquals(50, list.getCount());
        // The list shows the last-created file first and numbers rows from 1, so row 0 reads "1.
        // scrd_55.mp4".
        assertEquals("1. scrd_55.mp4", ((VideoItemView) list.getAdapter().getView(0, null, list)).mainText.getText().toString());
        // Selecting row 49, the last of the first 50, reaches the end of the list and loads the
        // remaining 5.
        list.setSelection(49);
        settle();
        assertEquals(55, list.getCount());
        assertEquals(activity.getString(StringRes.video) + " (55/55)", activity.getSupportActionBar().getSubtitle().toString());
    }

    @Test
    public void emptyFolderShowsTheEmptyText() throws Exception {
        open();
        assertEquals(View.VISIBLE, activity.findViewById(ViewIds.emptyText).getVisibility());
    }

    @Test
    public void deleteTwoSelectedRemovesFilesRowsAndReturnsUpdateItem() throws Exception {
        videos(3);
        open();
        clickRow(0, true);
        clickRow(1, false);
        // The action mode title is the count of selected rows over the count of listed rows.
        assertEquals("2/3", activity.actionMode.getTitle().toString());
        // Rename is offered for a single selection only.
        assertFalse(activity.actionMode.getMenu().findItem(ViewIds.modifyNameBtn).isVisible());
        action(ViewIds.deleteBtn);
        confirm();
        // Rows 0 and 1 are scrd_3 and scrd_2, held at files indexes 2 and 1, so only scrd_1 at
        // index 0 survives.
        assertFalse(files.get(2).exists());
        assertFalse(files.get(1).exists());
        assertTrue(files.get(0).exists());
        assertEquals(1, list.getCount());
        assertEquals(1, activity.countVideos());

        activity.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Going back after a deletion reports RESULT_OK with updateItem set, so the calling screen
        // can refresh.
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("updateItem", false));
    }

    @Test
    public void aVideoThatCannotBeDeletedStaysListedAndCounted() throws Exception {
        videos(3);
        // scrd_3 is removed from disk but is still known to the media provider, so it is listed at
        // row 0 and its delete fails. It stays listed, and the subtitle shows 2/2 for scrd_3 and
        // scrd_1.
        files.get(2).delete();
        open();
        clickRow(0, true);
        clickRow(1, false);
        action(ViewIds.deleteBtn);
        confirm();
        assertFalse(files.get(1).exists());
        assertEquals("scrd_3.mp4", ((VideoItem) list.getAdapter().getItem(0)).displayName);
        assertEquals(activity.getString(StringRes.video) + " (2/2)", activity.getSupportActionBar().getSubtitle().toString());
    }

    @Test
    public void renameKeepsTheExtensionAndAMissingFileShowsTheFailure() throws Exception {
        videos(2);
        open();
        clickRow(0, true);
        action(ViewIds.modifyNameBtn);
        AlertDialog dialog = (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(RenameDialogFragment.class.getName())).getDialog();
        EditText name = (EditText) dialog.findViewById(ViewIds.destNameEdit);
        // The name field shows the file name without its extension; entering "holiday" gives
        // holiday.mp4.
        assertEquals("scrd_2", name.getText().toString());
        name.setText("holiday");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        File renamed = new File(Media.videoDir(), "holiday.mp4");
        assertTrue(renamed.exists());
        assertFalse(files.get(1).exists());
        assertEquals("holiday.mp4", ((VideoItem) list.getAdapter().getItem(0)).displayName);
        // The media provider must have an id for the new path and none (-1) for the old one.
        assertTrue(Utils.ContentUtils.getVideoIdByPath(activity, renamed.getPath()) > 0);
        assertEquals(-1, Utils.ContentUtils.getVideoIdByPath(activity, files.get(1).getPath()));

        // Row 1 is now scrd_1, at index 0; removing its file first makes the rename fail with the
        // not-found message.
        files.get(0).delete();
        clickRow(1, true);
        action(ViewIds.modifyNameBtn);
        dialog = (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(RenameDialogFragment.class.getName())).getDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        AlertDialog message = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(StringRes.failed_rename), shadowOf(message).getTitle().toString());
        assertEquals(activity.getString(StringRes.not_found_file), shadowOf(message).getMessage().toString());
    }

    @Test
    public void shareTwoSendsMultiple() throws Exception {
        videos(2);
        open();
        clickRow(0, true);
        clickRow(1, false);
        action(ViewIds.shareBtn);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The share action starts a chooser that wraps the send intent in EXTRA_INTENT; two
        // selected rows give ACTION_SEND_MULTIPLE with one stream URI each.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals(2, send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
    }
}
