/*
 * Shows the newest video recorded into the app's video directory, or an empty layout when there is
 * none. onCreateView registers a broadcast receiver, builds the views and checks whether recording
 * is possible. When it is, loadLastVideo queries the media store for a count and the newest row,
 * and hands the result to updateView. Toolbar items share or delete that video, and the handler
 * and delete listener call loadLastVideo again to refresh. onDestroyView unregisters the receiver.
 */
package com.lanravex.android.scrd.main;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanravex.android.scrd.common.PackageChecker;
import com.lanravex.android.scrd.common.RootChecker;

import java.util.ArrayList;
import java.util.Date;

public class LastVideoFragment extends Fragment {

    private static final String TAG = LastVideoFragment.class.getSimpleName();

    MainActivity activity;
    /**
     * LastVideoHandler reloads the last video when it gets message what 1.
     */
    Handler handler;
    BaseApplication appContext;

    AppDirectories storage;

    ImageView thumbnailView;
    TextView statusText;
    TextView nameText;
    TextView timeText;
    ImageView playButton;
    LinearLayout lastLayout;
    LinearLayout emptyLayout;
    Button moreButton;

    /**
     * Registered in onCreateView and unregistered in onDestroyView; the two must stay paired per
     * view lifetime.
     */
    BroadcastReceiver updateReceiver;

    /**
     * Count of media-store videos under the video directory, including lastVideo itself. It keeps
     * its old value when the count query returns no row.
     */
    private int videoCount;
    /**
     * Newest video from the last load, or null when there is none. It is reset to null at the
     * start of every load, so a failed query leaves it null.
     */
    VideoItem lastVideo;
    /**
     * False until the first non-null render, so the fade-in plays only on later refreshes and not
     * on the first display.
     */
    private boolean hasShownVideo;
    Toolbar toolbar;


    /**
     * Switches between the empty and last-video layouts and fills the thumbnail, name, duration,
     * toolbar date and size. It must run after initViews, since it reads every view field.
     */
    private void updateView() {

        if (this.lastVideo == null) {

            this.emptyLayout.setVisibility(View.VISIBLE);
            this.lastLayout.setVisibility(View.GONE);
            this.moreButton.setVisibility(View.GONE);
            return;

        }

        this.emptyLayout.setVisibility(View.GONE);
        this.lastLayout.setVisibility(View.VISIBLE);

        if (this.hasShownVideo) {
            Animation animation = AnimationUtils.loadAnimation(this.activity, android.R.anim.fade_in);
            this.lastLayout.startAnimation(animation);
        }

        this.hasShownVideo = true;

        this.thumbnailView.setImageBitmap(this.lastVideo.thumbnail);
        this.nameText.setText(this.lastVideo.displayName);
        this.timeText.setText(TimeFormatUtils.formatDuration(this.lastVideo.duration, false));

        // dateAdded is already in milliseconds, because loadLastVideo multiplies the seconds
        // column by 1000, which is what Date expects.
        Date createDate = new Date(this.lastVideo.dateAdded);
        this.toolbar.setTitle(TimeFormatUtils.formatDate("M/d HH:mm", createDate));
        this.toolbar.setSubtitle(Formatter.formatFileSize(this.activity, this.lastVideo.size) + " (" + this.lastVideo.resolution + ")");

        // Example: a videoCount of 4 labels the button with (3), the videos besides the one shown.
        // With one video, the button is hidden.
        if (this.videoCount > 1) {

            this.moreButton.setText(getString(StringRes.more_video) + " (" + (this.videoCount - 1) + ")");
            this.moreButton.setVisibility(View.VISIBLE);

        } else {

            this.moreButton.setVisibility(View.GONE);

        }

        // The play button is rebound on every non-null render, and each new listener replaces the
        // previous one.
        this.playButton.setOnClickListener(new ShareVideoClickListener(this));

    }

    /**
     * Shares the last video's content URI through MediaUtils.shareUris with a video wildcard type.
     * It does nothing when no video is loaded.
     */
    final void shareVideo() {

        if (this.lastVideo == null) {
            return;
        }

        ArrayList uriList = new ArrayList();
        uriList.add(this.lastVideo.contentUri);

        MediaUtils.shareUris(this.activity, uriList, getString(StringRes.share_video), "video/*");

    }

    /**
     * Asks before deleting. The positive button hands off to DeleteVideoClickListener, and the
     * negative button only closes the dialog.
     */
    final void confirmDelete() {

        if (this.lastVideo == null) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        builder.setMessage(StringRes.question_delete_video);
        builder.setPositiveButton(android.R.string.yes, new DeleteVideoClickListener(this));
        builder.setNegativeButton(android.R.string.no, null);

        AlertDialog dialog = builder.create();
        // This keeps a dialog from being attached to an activity that is closing.
        if (!getActivity().isFinishing()) {
            dialog.show();
        }

    }

    /**
     * Looks up and wires every view the fragment uses. It must run before checkRecordingState and
     * updateView, both of which write to these fields.
     */
    private void initViews(View v) {

        TextView copyright = (TextView) v.findViewById(ViewIds.copyright);
        // The end year is formatted from the current time at runtime, so the notice stays current.
        copyright.setText("Copyright\u24D2 1991-" + TimeFormatUtils.formatNow("yyyy") + " Example Software, Inc. All Rights Reserved.");
        copyright.setOnClickListener(new WebsiteClickListener(this));
        MediaUtils.applyFont(this.activity, copyright);

        this.lastLayout = (LinearLayout) v.findViewById(ViewIds.lastLayout);
        this.emptyLayout = (LinearLayout) v.findViewById(ViewIds.emptryLayout);

        this.toolbar = (Toolbar) v.findViewById(ViewIds.videoToolbar);
        this.toolbar.inflateMenu(ExtraResourceIds.main_last_video);
        this.toolbar.setOnMenuItemClickListener(new VideoMenuItemListener(this));

        this.thumbnailView = (ImageView) v.findViewById(ViewIds.lastThumbnailImage);
        this.statusText = (TextView) v.findViewById(ViewIds.recSupportText);
        this.nameText = (TextView) v.findViewById(ViewIds.lastNameText);
        this.timeText = (TextView) v.findViewById(ViewIds.lastTimeText);

        this.playButton = (ImageView) v.findViewById(ViewIds.lastPlayBtn);
        MediaUtils.applyFont(this.activity, this.playButton);

        this.moreButton = (Button) v.findViewById(ViewIds.moreVideoBtn);
        this.moreButton.setOnClickListener(new MoreVideosClickListener(this));

    }

    /**
     * Recording is possible when the core package is installed, or the device is rooted, or on
     * Lollipop and later. The core package is the main package when the core is bundled, and the
     * addon package otherwise.
     */
    private void checkRecordingState() {

        boolean containsBundle = false;

        boolean rooted = RootChecker.isRooted();

        PackageChecker checker = PackageChecker.getInstance();
        boolean containsMain = checker.isInstalled(this.activity, this.activity.getPackageName());

        if (this.appContext.isCoreIncluded()) {
            containsBundle = containsMain;
        } else {
            containsBundle = PackageChecker.getInstance().isInstalled(this.activity, ModuleLoader.getAddonPackageName(this.activity));
        }

        AppLog.logInfo(TAG, "main:" + containsMain + "/core:" + containsBundle + " rooted:" + rooted + " packageName(main:" + this.activity.getPackageName() + "/core:" + ModuleLoader.getAddonPackageName(this.activity) + ")");

        boolean recordEnabled = containsBundle || rooted;

        if (!recordEnabled && !MainService.isLollipopOrLater()) {

            // The status code separates API levels: SD191 below API 18, and SD190 otherwise.
            String code = "SD190";
            if (Build.VERSION.SDK_INT < 18) {
                code = "SD191";
            }

            this.statusText.setText(getString(StringRes.not_recorded) + " (Code:" + code + ")");
            this.statusText.setTextColor(Color.RED);
            this.statusText.setTypeface(null, Typeface.BOLD);

            // Clearing the activity flag and invalidating its menu lets the options menu reflect
            // that recording is off. updateView then renders without loading, using whatever
            // lastVideo holds, which is null on first creation.
            this.activity.recordEnabled = false;
            this.activity.invalidateOptionsMenu();

            updateView();

        } else {

            this.statusText.setText(StringRes.recording_is_possible);
            // The root note is added only when root is the sole reason recording works.
            if (rooted && !containsBundle && !MainService.isLollipopOrLater()) {
                this.statusText.append(" (" + getString(StringRes.root_access_required) + ")");
            }

            loadLastVideo();

        }

    }

    /**
     * Order matters here: activity and appContext must be set before the handler, storage,
     * receiver and views are built. initViews must also come before checkRecordingState, which
     * writes to the views.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        this.activity = (MainActivity) getActivity();
        this.appContext = (BaseApplication) this.activity.getApplicationContext();

        this.handler = new LastVideoHandler(this);
        this.storage = new AppDirectories(this.activity);

        this.updateReceiver = new LastVideoReceiver(this);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.lanravex.android.scrd.m.ACTION_LAST_VIDEO_UPDATE");
        this.activity.registerReceiver(this.updateReceiver, filter);

        View v = inflater.inflate(LayoutIds.main_fragment, container, false);
        initViews(v);

        checkRecordingState();

        return v;

    }

    /**
     * Runs two media-store queries on the calling thread, both filtered to paths under the video
     * directory. The first is a count(*) into videoCount, and the second fetches the newest row by
     * DATE_ADDED using limit 1 in the sort clause.
     */
    void loadLastVideo() {

        String[] projection = new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.SIZE, MediaStore.Video.Media.TITLE, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.DATE_ADDED, MediaStore.Video.Media.RESOLUTION};

        this.lastVideo = null;
        Cursor csr = null;

        try {

            ContentResolver cr = this.activity.getContentResolver();

            // The pattern is the directory path plus %, so SQL LIKE also matches subdirectories
            // and any path that begins with the same text.
            csr = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{"count(*) AS count"}, MediaStore.Video.Media.DATA + " like ?", new String[]{this.storage.videoDir.getAbsolutePath() + "%"}, null);
            if (csr.moveToFirst()) {
                this.videoCount = csr.getInt(0);
            }

            // The first cursor is closed here because csr is reassigned; finally closes whichever
            // cursor csr holds when the block exits.
            csr.close();

            AppLog.logInfo(TAG, "media count >> " + this.videoCount);

            // newest video in the app's video directory only
            csr = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.Video.Media.DATA + " like ?", new String[]{this.storage.videoDir.getAbsolutePath() + "%"}, MediaStore.Video.Media.DATE_ADDED + " desc limit 1");

            if (csr.moveToNext()) {

                this.lastVideo = new VideoItem();
                this.lastVideo.videoId = csr.getLong(csr.getColumnIndex(MediaStore.Video.Media._ID));
                this.lastVideo.displayName = csr.getString(csr.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME));
                this.lastVideo.size = csr.getLong(csr.getColumnIndex(MediaStore.Video.Media.SIZE));
                this.lastVideo.title = csr.getString(csr.getColumnIndex(MediaStore.Video.Media.TITLE));
                this.lastVideo.path = csr.getString(csr.getColumnIndex(MediaStore.Video.Media.DATA));
                this.lastVideo.duration = csr.getLong(csr.getColumnIndex(MediaStore.Video.Media.DURATION));
                // DATE_ADDED is stored in seconds, so multiplying by 1000 gives milliseconds, e.g.
                // 1500000000 becomes 1500000000000.
                this.lastVideo.dateAdded = csr.getLong(csr.getColumnIndex(MediaStore.Video.Media.DATE_ADDED)) * 1000;
                this.lastVideo.resolution = StringUtils.defaultIfEmpty(csr.getString(csr.getColumnIndex(MediaStore.Video.Media.RESOLUTION)), "");

                this.lastVideo.thumbnail = Utils.ContentUtils.getThumbnail(this.activity, Utils.ContentUtils.MediaType.Video, MediaStore.Images.Thumbnails.MINI_KIND, this.lastVideo.videoId);

                // The URI is the external video URI with the row id appended, the usual form of a
                // media-store item URI.
                this.lastVideo.contentUri = Uri.parse(MediaStore.Video.Media.EXTERNAL_CONTENT_URI.toString() + "/" + this.lastVideo.videoId);

            }

            // updateView runs whether or not a row was found; with no row, lastVideo stays null
            // and the empty layout shows.
            updateView();

        } catch (Exception ex) {
            // Any failure, including a null cursor from query, lands here and is logged. lastVideo
            // stays null and updateView is skipped, so the screen keeps its previous state.
            AppLog.logError(TAG, ex);
        } finally {
            if (csr != null) {
                csr.close();
            }
        }

    }

    /**
     * Unregisters the receiver registered in onCreateView, keeping one registration per view
     * lifetime.
     */
    @Override
    public void onDestroyView() {

        super.onDestroyView();

        if (this.updateReceiver != null) {
            this.activity.unregisterReceiver(this.updateReceiver);
        }

    }

}
