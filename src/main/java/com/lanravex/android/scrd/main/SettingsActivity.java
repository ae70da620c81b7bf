/*
 * Settings screen that derives resolution choices from the device's default capture profile, fills
 * in a default resolution, and hosts a SettingsFragment that receives the labels and values as
 * arguments. The resolution lists are static and filled once per process, so initResolutionOptions
 * must run before onCreate converts them to arrays. The options menu offers a reset that removes
 * five preference keys and returns RESULT_OK with a retry extra.
 */
package com.lanravex.android.scrd.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;

import com.lanravex.android.scrd.common.CaptureProfiles;
import com.lanravex.android.scrd.common.PrefsUtils;
import com.lanravex.android.scrd.service.remote.StandardProfile;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class SettingsActivity extends android.support.v7.app.AppCompatActivity {
    private static final String TAG = SettingsActivity.class
            .getSimpleName();

    /**
     * Must stay in descending order: the list is cut from the default profile's index to the end,
     * so only that size and smaller are offered.
     */
    private static int[] RESOLUTIONS = {1080, 720, 480, 360}; // 해상도 목록 : 리스트에서 아래로 갈 수록 작아져야함.

    /**
     * Parallel lists, filled once per process: labels are shown to the user, and values are each
     * label's first token, e.g. "720p (HD)" gives "720p".
     */
    static ArrayList resolutionLabels = new ArrayList<>();
    static ArrayList resolutionValues = new ArrayList<>();

    /**
     * Keyed by display label with the stored value as the entry; LinkedHashMap keeps the order in
     * which onCreate inserts them.
     */
    final Map qualityOptions = new LinkedHashMap<>();
    final Map framerateOptions = new LinkedHashMap<>();

    /**
     * 시스템/디바이스 기본 캡춰 프로파일에 따라 해상도 목록을 생성
     */
    public static void initResolutionOptions(Context context) {

        if (resolutionLabels.isEmpty()) {
            StandardProfile profileDefault = CaptureProfiles.getDefaultProfile(context);

            int startIndex = 0;//프로파일 사이즈로 : 1080, 720, 480 or 480, 360 or 360

            if(profileDefault.getName().equals("1080p")) startIndex = 0;
            else if(profileDefault.getName().equals("720p")) startIndex = 1;
            else if(profileDefault.getName().equals("480p")) startIndex = 2;
            else if(profileDefault.getName().equals("360p")) startIndex = 3;

            for (int i = startIndex; i < RESOLUTIONS.length; i++) {
                String label = new StringBuilder().append(RESOLUTIONS[i]).append("p").toString();
                if (label.equals("720p")) {
                    label = new StringBuilder().append(label).append(" (HD)").toString();

                } else if (label.equals("1080p")) {
                    label = new StringBuilder().append(label).append(" (FHD)").toString();

                } else if (label.equals("1440p")) {
                    label = new StringBuilder().append(label).append(" (QHD)").toString();
                }

                resolutionLabels.add(label);
                // Splitting on whitespace drops the " (HD)" or " (FHD)" suffix, so stored values
                // never contain spaces.
                resolutionValues.add(label.split("\\s+")[0]);
            }
        }

            /**
             * 해상도가 아직 정해지지 않았으면(처음 진입할 때와 초기화 후) 진입할 때마다
             * 기본 프로파일에 따라 해상도를 설정하기 위한 로직(UI matching)
             */
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            // A missing key also reads as "auto". Then 720p is chosen if offered, otherwise the
            // first and largest option, e.g. a 480p profile stores "480p".
            if(prefs.getString("video_resolution", "auto").equals("auto")) {
                if(resolutionValues.contains("720p")) {
                    PrefsUtils.putPreference(prefs, "video_resolution", "720p");

                } else {
                    PrefsUtils.putPreference(prefs, "video_resolution", resolutionValues.get(0));
                }
            }
    }

    private void showInitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(StringRes.init_settings);
        builder.setMessage(StringRes.question_init_settings);
        // InitConfirmListener is given this activity; declining just closes the dialog.
        builder.setPositiveButton(android.R.string.yes, new InitConfirmListener(this));
        builder.setNegativeButton(android.R.string.no, null);

        AlertDialog dialog = builder.create();
        // Skips showing the dialog while the activity is finishing, when its window may be gone.
        if (!SettingsActivity.this.isFinishing()) {
            dialog.show();
        }
    }

    /**
     * 설정 값을 초기화하고 retry 결과로 종료
     */
    final void finishWithRetry() {
        // Removing video_resolution makes the next initResolutionOptions call read the "auto"
        // default and pick a resolution again. The "retry" extra is what the calling activity
        // receives with RESULT_OK.
        final Context context = this;

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        PrefsUtils.removePreference(prefs, "audio_enable");
        PrefsUtils.removePreference(prefs, "video_quality");
        PrefsUtils.removePreference(prefs, "video_framerate");
        PrefsUtils.removePreference(prefs, "video_resolution");
        PrefsUtils.removePreference(prefs, "touch_enable");

        Intent i = new Intent();
        i.putExtra("retry", true);
        this.setResult(Activity.RESULT_OK, i);

        // finish activity
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0); // 종료시 Anim disable
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        qualityOptions.put(this.getString(StringRes.high), "high");
        qualityOptions.put(this.getString(StringRes.medium), "medium");
        qualityOptions.put(this.getString(StringRes.low), "low");
        framerateOptions.put(this.getString(StringRes.unlimited), "unlimited");
        framerateOptions.put("20 fps", "20");
        framerateOptions.put("15 fps", "15");
        framerateOptions.put("10 fps", "10");
        framerateOptions.put("5 fps", "5");

        getSupportActionBar().setTitle(StringRes.settings);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        initResolutionOptions(this);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // lollipop 이상이면 고정 값 셋팅...
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            PrefsUtils.putPreference(prefs, "touch_enable", false);
            PrefsUtils.putPreference(prefs, "video_framerate", "unlimited");
        }

        SettingsFragment fragment = new SettingsFragment();
        Bundle arguments = new Bundle();
        // The cast holds because the lists only ever receive Strings in initResolutionOptions.
        String[] entries = (String[]) resolutionLabels.toArray(new String[resolutionLabels.size()]);
        arguments.putStringArray("videoResolutionEntries", entries);
        String[] entryValues = (String[]) resolutionValues.toArray(new String[resolutionValues.size()]);
        arguments.putStringArray("videoResolutionValues", entryValues);
        fragment.setArguments(arguments);

        getFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(ExtraResourceIds.settings, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        AppLog.logInfo(TAG, "onOptionsItemSelected :: >> "
                + item.getTitle() + "(" + item.getItemId() + ")");

        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;

        } else if (item.getItemId() == ViewIds.initBtn) { //설정 초기화
            showInitDialog();
            return true;
        }
        return false;
    }
}
