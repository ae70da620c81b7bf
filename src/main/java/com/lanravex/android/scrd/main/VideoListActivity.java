/*
 * Screen that lists recorded videos from MediaStore, with paged loading, a multi-select action
 * mode, sharing, renaming and deleting. onCreate builds the views and starts the first load
 * through LoadVideosTask, and cancelLoad keeps only the newest load task alive. Each item's
 * checked flag and the selectedCount field together drive the action-mode menu. A rename comes
 * back through onComplete; when it succeeds it sets updated, and finish then returns RESULT_OK
 * with updateItem true to the caller.
 */
package com.lanravex.android.scrd.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoListActivity extends android.support.v7.app.AppCompatActivity implements FileTransferListener {
	static final String         TAG        = VideoListActivity.class.getSimpleName();
	private Handler handler = new VideoListHandler(this);

	Context                     context;
	AppDirectories              storage;
	VideoListAdapter            adapter;

	android.support.v7.view.ActionMode.Callback   actionModeCallback = new ActionModeCallback(this);
	android.support.v7.view.ActionMode   actionMode;

	/**
	 * Number of checked items. toggleItem adjusts it by one and updateSelection recounts it;
	 * updateActionMenu shows it.
	 */
	int selectedCount;

	/**
	 * This same list instance is handed to the adapter in setupViews. Code here mutates it and
	 * then calls notifyDataSetChanged.
	 */
	List<VideoItem> items;

	AsyncTask<Void, Integer, ?> loadTask;
	/**
	 * Set once a rename succeeds, and read by finish to decide whether to report a change.
	 */
	boolean                        updated;

	/**
	 * pageOffset is the offset used for the first load. dataCount is shown as the total in the
	 * subtitle.
	 */
	int pageOffset;
	int dataCount;

	boolean     selectAll;

	ProgressHelper progressHelper;
	SwipeRefreshLayout swipeRefreshLayout;
	LinearLayout       initLayout;
	ProgressBar        loadingProgress;
	TextView emptyText;
	ListView listView;

	Menu optionsMenu;

	enum SearchType {
		First,
		Append
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before the content view is set, otherwise the
		// framework throws.
		supportRequestWindowFeature(Window.FEATURE_PROGRESS);
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.video_list);

		context = this;
		storage = new AppDirectories(this);
		setupActionBar();
		setupViews();
		// First page: up to 50 rows starting at pageOffset, which is still 0 here.
		loadVideos(SearchType.First, 50, pageOffset);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(ExtraResourceIds.video_list, menu);
		optionsMenu = menu;
		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		overridePendingTransition(0, 0);
		cancelLoad();
		adapter.clear();
	}

	@Override
	public void onBackPressed() {
		// Back first leaves selection mode when it is active; only a later press finishes the
		// activity.
		if (actionMode != null) {
			actionMode.finish();
		} else {
			finish();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		AppLog.logInfo(TAG, "onOptionsItemSelected :: >> " + item.getTitle());

		if (item.getItemId() == android.R.id.home) {
			finish();
		} else if (item.getItemId() == ViewIds.selectModeBtn) {
			if (actionMode == null) {
				startSupportActionMode(actionModeCallback);
			}
		} else {
			return false;
		}
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Select mode stays disabled while nothing is listed. updateVideoCount calls
		// invalidateOptionsMenu, so this check runs again after each count update.
		if (items.isEmpty()) {
			menu.findItem(ViewIds.selectModeBtn).setEnabled(false);
		} else {
			menu.findItem(ViewIds.selectModeBtn).setEnabled(true);
		}
		return super.onPrepareOptionsMenu(menu);
	}

	// Event Handlers for view
	public void showPopup(View v) {
		android.support.v7.widget.PopupMenu popup = new android.support.v7.widget.PopupMenu(this, v);
		MenuInflater inflater = popup.getMenuInflater();
		inflater.inflate(ExtraResourceIds.video_list_popup, popup.getMenu());
		popup.show();
	}

	// >>------ Support methods for callback
	final void shareSelected() {
		List<VideoItem> shareTargets = new ArrayList<VideoItem>();
		for (VideoItem ii : items) {
			if (ii.checked) shareTargets.add(ii);
		}

		if (!shareTargets.isEmpty()) {
			AppLog.logInfo(TAG, "share count >> " + shareTargets.size());
			ArrayList<Uri> pathList = new ArrayList<Uri>();
			if(shareTargets.size() == 1){
				pathList.add(shareTargets.get(0).contentUri);
			}else{
				for(VideoItem ii : shareTargets){
					pathList.add(ii.contentUri);
				}
			}
			MediaUtils.shareFiles(this, pathList, getString(StringRes.share_video), "video/*");
		}
	}

	/**
	 * Opens the rename dialog for the first checked item and passes its media id, list position
	 * and path. onComplete later uses that position to update the row. With nothing checked, it
	 * simply ends selection mode.
	 */
	final void showDetail() {
		VideoItem target = null;
		int position = -1;
		for (int ii = 0; ii < items.size(); ii++) {
			VideoItem item = items.get(ii);
			if (item.checked) {
				target = item;
				position = ii;
				break;
			}
		}

		if (target == null) {
			actionMode.finish();
		} else {
			android.support.v4.app.FragmentManager manager = getSupportFragmentManager();
			RenameDialogFragment dialog = new RenameDialogFragment(this);
			Bundle args = new Bundle();
			args.putLong("id", target.videoId);
			args.putInt("position", position);
			args.putString("filePath", target.path);
			dialog.setArguments(args);

			android.support.v4.app.FragmentTransaction ft = manager.beginTransaction();
			ft.add(dialog, dialog.getClass().getName());
			ft.commit();
		}
	}

	final void confirmDelete() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(StringRes.delete_video);
		builder.setMessage(String.format(getString(StringRes.question_selected_delete_video), selectedCount));
		builder.setPositiveButton(android.R.string.yes, new DeleteSelectedClickListener(this));
		builder.setNegativeButton(android.R.string.no, null);
		AlertDialog dialog = builder.create();
		// Showing a dialog on a finishing activity can fail with a bad window token, so the dialog
		// is skipped in that case.
		if (!isFinishing()) dialog.show();
	}

	@Override
	public void onComplete(long id, final int position, File changedFile) {
		try {
			int result = getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media._ID + " = ?",
					new String[] {
						String.valueOf(id)
					});
			if (result > 0) {
				VideoItem item = items.get(position);
				item.displayName = changedFile.getName();
				item.path = changedFile.getAbsolutePath();
				adapter.notifyDataSetChanged();
				if (actionMode != null) actionMode.finish();
				updated = true;
			}
		} catch (Exception e) {
			AppLog.logError(TAG, e);
		}

	}

	@Override
	public void onError(String msg) {
		MessageUtils.showMessage(this, getString(StringRes.failed_rename), msg);
	}

	// >>--- deleting files
	final void deleteSelected() {
		new DeleteVideosTask(this).execute();
	}



	// >>--- Support methods for UI
	private void setupActionBar() {
		getSupportActionBar().setTitle(StringRes.video);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
	}


	private void setupViews() {
		progressHelper = new ProgressHelper(this);
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(ViewIds.refreshLayout);
		swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_green_light,
				android.R.color.holo_orange_light, android.R.color.holo_red_light, android.R.color.holo_purple);
		swipeRefreshLayout.setEnabled(false);

		initLayout = (LinearLayout) findViewById(ViewIds.initLayout);
		loadingProgress = (ProgressBar) findViewById(ViewIds.loadingProgress);
		emptyText = (TextView) findViewById(ViewIds.emptyText);

		listView = (ListView) findViewById(ViewIds.listView);
		listView.setOnScrollListener(new VideoListScrollListener(this));
		items = new ArrayList<VideoItem>();
		adapter = new VideoListAdapter(this, this, LayoutIds.video_list_row, items);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ItemClickListener(this));
		listView.setOnItemLongClickListener(new ItemLongClickListener(this));
	}

	void loadVideos(SearchType type, int limit, int offset) {
		// The old task is cancelled first; a cancelled AsyncTask gets onCancelled instead of
		// onPostExecute, so only the newest load delivers results.
		cancelLoad();
		loadTask = new LoadVideosTask(this, limit, offset, type).execute();
	}

	/**
	 * Removes the MediaStore row only after the file itself has been deleted. A missing or
	 * undeletable file returns false and leaves the row in place, and the result of the row delete
	 * is not checked.
	 */
	static boolean deleteVideo(Context context, File file, long id) {
		boolean result = false;
		if (file.exists() && file.delete()) {
			context.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media._ID + " = ?",
					new String[] {
						String.valueOf(id)
					});
			result = true;
		}
		return result;
	}

	final int countVideos() {
		Cursor c = null;
		int count = 0;
		try {
			// The trailing % turns LIKE into a prefix match, so only rows under the app's video
			// directory are counted; for example, a directory /x/videos becomes the pattern
			// /x/videos%. The method returns 0 on no row or on an error.
			c = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
					new String[] {
						"count(*) AS count"
					}, MediaStore.Video.Media.DATA + " like ?", new String[] {
						storage.videoDir.getAbsolutePath() + "%"
					}, null);
			if (c.moveToFirst()) {
				count = c.getInt(0);
			}
		} catch (Exception e) {
			AppLog.logError(TAG, e);
		} finally {
			if (c != null) c.close();
		}
		return count;
	}

	void setLoading(boolean loading) {
		swipeRefreshLayout.setRefreshing(loading);
		// The full-screen loading layout appears only while loading with nothing listed yet. Later
		// page loads show just the swipe indicator.
		initLayout.setVisibility(loading && items.isEmpty() ? View.VISIBLE : View.GONE);
	}

	void setLoadingProgress(int percent) {
		loadingProgress.setProgress(percent);
	}

	private void cancelLoad() {
		// cancel(true) may interrupt the worker thread; a task that has already finished is left
		// alone.
		if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) loadTask.cancel(true);
	}

	// >>-- updating
	void updateSelection(boolean isChecked) {
		// Sets every item's flag from the selectAll field, recounts selectedCount and then
		// refreshes the action menu. updateActionMenu dereferences actionMode, so this must run
		// only while selection mode is active.
		int checked = 0;
		for (VideoItem ii : items) {
			ii.checked = selectAll;
			if (ii.checked) checked++;
		}
		selectedCount = checked;
		adapter.notifyDataSetChanged();
		updateActionMenu(selectedCount);
	}

	final void updateVideoCount(int count) {
		// A count of 0 shows the empty text inside the init layout. Otherwise that layout is
		// hidden, and fast scroll is turned on from 100 items upward. For example, count 50 and
		// dataCount 230 gives the subtitle "(50/230)" after the video label.
		if (count == 0) {
			emptyText.setVisibility(View.VISIBLE);
			if (initLayout.getVisibility() != View.VISIBLE) {
				initLayout.setVisibility(View.VISIBLE);
			}
		} else {
			if (initLayout.getVisibility() != View.GONE) {
				initLayout.setVisibility(View.GONE);
			}
			if (count >= 100) {
				listView.setFastScrollEnabled(true);
				listView.setFastScrollAlwaysVisible(true);
			} else {
				listView.setFastScrollEnabled(false);
				listView.setFastScrollAlwaysVisible(false);
			}
		}
		String subTitle = getString(StringRes.video) + " (" + count + "/" + dataCount + ")";
		getSupportActionBar().setSubtitle(subTitle);

		invalidateOptionsMenu();
	}

	private void updateActionMenu(int selectedCount) {
		// Rename is offered for exactly one selection, share and delete for one or more, and all
		// three are hidden for zero. For example, two of ten items gives the title 2/10.
		if (selectedCount == 1) {
			actionMode.getMenu().findItem(ViewIds.shareBtn).setVisible(true);
			actionMode.getMenu().findItem(ViewIds.modifyNameBtn).setVisible(true);
			actionMode.getMenu().findItem(ViewIds.deleteBtn).setVisible(true);
		} else if (selectedCount > 1) {
			actionMode.getMenu().findItem(ViewIds.modifyNameBtn).setVisible(false);
			actionMode.getMenu().findItem(ViewIds.shareBtn).setVisible(true);
			actionMode.getMenu().findItem(ViewIds.deleteBtn).setVisible(true);
		} else {
			actionMode.getMenu().findItem(ViewIds.modifyNameBtn).setVisible(false);
			actionMode.getMenu().findItem(ViewIds.shareBtn).setVisible(false);
			actionMode.getMenu().findItem(ViewIds.deleteBtn).setVisible(false);
		}
		actionMode.setTitle(selectedCount + "/" + items.size());
	}

	/**
	 * Flips the item at the adapter position and moves selectedCount by one. When the count
	 * reaches 0, selection mode ends; otherwise the menu is refreshed. Without an action mode,
	 * only the flag and the count change.
	 */
	public void toggleItem(int position) {
		VideoItem item = (VideoItem) adapter.getItem(position);

		item.checked = !item.checked;
		adapter.notifyDataSetChanged();

		if (item.checked) {
			selectedCount++;
		} else {
			selectedCount--;
		}

		if (actionMode != null) {
			if (selectedCount == 0) {
				actionMode.finish();
			} else {
				updateActionMenu(selectedCount);
			}
		}
	}

	@Override
	public void finish() {
		// The result is set only when updated is true. Otherwise the caller gets whatever result
		// was set before, which defaults to RESULT_CANCELED. The home button and back both pass
		// through here.
		if (updated) {
			Intent data = new Intent();
			data.putExtra("updateItem", true);
			setResult(RESULT_OK, data);
		}
		super.finish();
	}

	/**
	 * Clears every checked flag and refreshes the list. selectedCount is not touched here.
	 */
	public void deselectAll() {
		for (VideoItem ii : items) {
			ii.checked = false;
		}
		adapter.notifyDataSetChanged();
	}
}
