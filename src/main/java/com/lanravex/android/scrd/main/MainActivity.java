/*
 * Main screen with a toolbar, a navigation drawer and a content frame that shows LastVideoFragment
 * on first creation. The drawer toggle is kept in sync across lifecycle and configuration changes.
 * Menu items close the screen, start recording, or open VideoListActivity (request 2) or
 * SettingsActivity (request 1), and results from those either reopen settings or reload the last
 * video. Recording first shows a status-bar info dialog unless the "show_status_bar_info"
 * preference is false, then sets the recording flag, starts MainService and finishes. launchState
 * tells a first launch from a recreation so onStart can choose the slide-in transition.
 */
package com.lanravex.android.scrd.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.LinearLayout;

public class MainActivity extends android.support.v7.app.AppCompatActivity {

	private final static String LOG_TAG = MainActivity.class.getSimpleName();

	/**
	 * Holds STATE_LAUNCHED (1) or STATE_RECREATED (2) and is raised at most once, in onStart.
	 */
	int		 launchState;
	DrawerLayout    drawerLayout;
    ActionBarDrawerToggle drawerToggle;
    LinearLayout 	leftDrawer;
    Context 	context;
    Toolbar          toolbar;
	Fragment currentFragment;

	/**
	 * Controls whether the record menu item is enabled. Nothing in this class assigns it after its
	 * initial true.
	 */
	boolean	recordEnabled = true;

	/**
	 * The toolbar must be installed with setSupportActionBar before the getSupportActionBar calls,
	 * or those calls would return no bar to configure.
	 */
	private void setupViews(final Bundle savedInstanceState) {
		toolbar = (Toolbar) findViewById(ViewIds.toolbar);
		toolbar.setTitle(StringRes.app_name);
        setSupportActionBar(toolbar);
        drawerLayout = (DrawerLayout) findViewById(ViewIds.drawer_layout);
        leftDrawer = (LinearLayout) findViewById(ViewIds.left_drawer);
        drawerLayout.setDrawerShadow(DrawableRes.drawer_shadow, Gravity.START);
        drawerLayout.setFocusableInTouchMode(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        drawerToggle = new DrawerToggle(this, this, drawerLayout, toolbar, StringRes.drawer_open, StringRes.drawer_close);
        drawerLayout.setDrawerListener(drawerToggle);
        // The fragment is added only on fresh creation, because on recreation the FragmentManager
        // restores the existing one and adding another would create a duplicate.
        if (savedInstanceState == null) {
            showFragment(0);
        }
	}

	/**
	 * Replaces the contents of content_frame with a new LastVideoFragment that has an empty
	 * Bundle, then closes the drawer.
	 */
	private void showFragment(int pos) {
        android.support.v4.app.FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = new LastVideoFragment();
        fragment.setArguments(new Bundle());
        fragmentManager.beginTransaction().replace(ViewIds.content_frame, fragment).commit();

        drawerLayout.closeDrawer(leftDrawer);
	}
	
    private void startRecording() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// The preference defaults to true, so the info dialog appears until the user opts out.
		boolean showAlertDialog = prefs.getBoolean("show_status_bar_info", true);
		if (showAlertDialog) {
			LinearLayout layout = new LinearLayout(this);
			layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			CheckBox checkbox = new CheckBox(this);
			checkbox.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			checkbox.setText(getString(StringRes.do_not_show_again));
			layout.addView(checkbox);
			// The dialog cannot be cancelled, so the OK button, handled by
			// StatusBarInfoClickListener with the checkbox and prefs, is the only way to dismiss
			// it.
			AlertDialog dialog = new AlertDialog.Builder(this)
				.setIcon(DrawableRes.ic_launcher)
				.setMessage(Html.fromHtml(getString(StringRes.statusbar_info)))
				.setPositiveButton(android.R.string.ok, new StatusBarInfoClickListener(this, checkbox, prefs))
				.setView(layout)
				.setCancelable(false)
				.create();
			dialog.show();
		}
		else {
            startRecordService();
        }
	}

	/**
	 * Sets recording flag 1 through MediaUtils, starts MainService, then finishes this screen.
	 */
	final void startRecordService() {
		MediaUtils.setRecordingFlag(context, 1);
		startService(new Intent(context, MainService.class));
		finish();
	}

	/**
	 * Returns true only when it actually closed the drawer, which lets Back be consumed by that
	 * close.
	 */
	final boolean closeDrawerIfOpen() {
		if (drawerLayout.isDrawerOpen(leftDrawer)) {
			drawerLayout.closeDrawer(Gravity.LEFT);
			return true;
		}
		return false;
	}

	private void bindDrawerButtons() {
		((SimpleItemView) findViewById(ViewIds.leftSettingsBtn)).setOnClickListener(new MainActionClickListener(this));
		((SimpleItemView) findViewById(ViewIds.lefSuggestBtn)).setOnClickListener(new SupportMailClickListener(this));
		((LinearLayout) findViewById(ViewIds.leftPointLockMBtn)).setOnClickListener(new PointLockClickListener(this));
		((LinearLayout) findViewById(ViewIds.leftWizHelperBtn)).setOnClickListener(new WizHelperClickListener(this));
		((LinearLayout) findViewById(ViewIds.leftAsDoctorBtn)).setOnClickListener(new AsDoctorClickListener(this));
		((LinearLayout) findViewById(ViewIds.leftSmartEverBtn)).setOnClickListener(new SmartEverClickListener(this));
	}

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // Remembers the most recently attached fragment, so onActivityResult can reach
        // LastVideoFragment.
        currentFragment = fragment;
    }

	void performMainAction() {
		openSettings();
	}

	/**
	 * Invalidating the menu makes onPrepareOptionsMenu run again, which hides the menu while the
	 * drawer is open.
	 */
	void onDrawerStateChanged() {
		supportInvalidateOptionsMenu();
	}

	void openSettings() {
		// The request codes 1 and 2 must match the branches in onActivityResult.
		startActivityForResult(new Intent(context, SettingsActivity.class), 1);
        overridePendingTransition(AnimResources.slide_in_left, AnimResources.slide_out_left);
	}

	void openVideoList() {
        startActivityForResult(new Intent(context, VideoListActivity.class), 2);
		overridePendingTransition(AnimResources.slide_in_left, AnimResources.slide_out_left);
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppLog.logDebug(LOG_TAG, "onActivityResult requestCode:"+requestCode+" resultCode:"+resultCode);
        if (requestCode == 1) {
            // A settings result with the extra retry=true opens settings again.
            if (resultCode == RESULT_OK && data.getBooleanExtra("retry", false)) {
                openSettings();
            }
        }
        else if (requestCode == 2) {
            // The last video is reloaded only when the list reports an updated item and the
            // current fragment is a LastVideoFragment.
            boolean needUpdate = resultCode == RESULT_OK && data.getBooleanExtra("updateItem", false);
            if (needUpdate && currentFragment instanceof LastVideoFragment) {
                ((LastVideoFragment) currentFragment).loadLastVideo();
            }
        }
    }

	@Override
	public void onBackPressed() {
		// Back closes an open drawer first and finishes the activity only when the drawer is
		// already closed.
		if (!closeDrawerIfOpen()) {
			finish();
		}
	}

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The toggle must see configuration changes so its indicator stays correct after rotation.
        drawerToggle.onConfigurationChanged(newConfig);
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		launchState = STATE_LAUNCHED;
		if (savedInstanceState != null) {
			launchState = STATE_RECREATED;
		}
		context = this;
		setContentView(LayoutIds.main);
		setupViews(savedInstanceState);
		// Drawer buttons are bound after setContentView because they are looked up by view id.
		bindDrawerButtons();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(ExtraResourceIds.main, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The drawer toggle gets first chance at the home/up item, so it opens or closes the
		// drawer.
		if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        if (item.getItemId() == ViewIds.closeBtn) {
			finish();
			return true;
		}
		else if (item.getItemId() == ViewIds.recordBtn) {
			startRecording();
			return true;
		}
		else if (item.getItemId() == ViewIds.videoListBtn) {
            openVideoList();
			return true;
		}
		else if (item.getItemId() == ViewIds.settingsBtn) {
            openSettings();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
	    super.onPostCreate(savedInstanceState);
        // syncState runs after restoration, so the indicator matches whether the drawer is open.
        drawerToggle.syncState();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Returning false hides the menu while the drawer is open.
		if (drawerLayout.isDrawerOpen(leftDrawer)) {
			return false;
		}
		menu.findItem(ViewIds.recordBtn).setEnabled(recordEnabled);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Fresh launch: launchState is 1, so the first onStart raises it to 2 with no animation,
		// and later onStarts (for example, returning from settings) play the right slide. A
		// recreated activity starts at 2, so it animates on its first onStart as well.
		if (launchState > MainActivity.STATE_LAUNCHED) {
			overridePendingTransition(AnimResources.slide_in_right, AnimResources.slide_out_right);
		}
		else if (launchState == MainActivity.STATE_LAUNCHED) {
			launchState++;
		}
	}

	/**
	 * STATE_LAUNCHED must stay below STATE_RECREATED for the comparison in onStart to work.
	 */
	final static int STATE_LAUNCHED = 1;
	final static int STATE_RECREATED = 2;
}
