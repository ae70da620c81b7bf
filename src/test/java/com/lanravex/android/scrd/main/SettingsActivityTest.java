/*
 * Tests the settings screen's preferences: the resolution choices offered for a given display, the
 * note shown under the quality summary after "Low" is chosen, and the reset menu action. Every
 * test gets its preferences through list(), which builds the activity on first use and finds each
 * preference in the fragment placed at android.R.id.content. The static resolution lists are
 * cleared before each test so that each test's display qualifiers decide the choices again.
 */
package com.lanravex.android.scrd.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    /**
     * Built by the first list() call in a test and reused by later calls; setting it back to null
     * makes the next list() build a new activity, which is how the reset test reopens the screen.
     */
    SettingsActivity activity;

    @Before
    public void forgetEarlierDisplays() {
        // the choices are built once per process, from the display the process starts on
        SettingsActivity.resolutionLabels.clear();
        SettingsActivity.resolutionValues.clear();
    }

    ListPreference list(String key) {
        // setup() runs the activity through create, start and resume, so its preference fragment
        // is attached before the lookup below.
        activity = activity != null ? activity : Robolectric.buildActivity(SettingsActivity.class).setup().get();
        PreferenceFragment f = (PreferenceFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
        return (ListPreference) f.findPreference(key);
    }

    @Test
    @Config(qualifiers = "w1080dp-h1920dp-mdpi")
    public void fullHdDisplayOffersFromFullHdAndPicksHd() {
        ListPreference resolution = list("video_resolution");
        // w1080dp-h1920dp at mdpi, where one dp is one pixel, gives a 1080 by 1920 pixel screen;
        // the list then runs from 1080p down to 360p, and the stored default is 720p rather than
        // the top entry.
        assertArrayEquals(new CharSequence[] {"1080p (FHD)", "720p (HD)", "480p", "360p"}, resolution.getEntries());
        assertEquals("720p", resolution.getValue());
    }

    @Test
    public void lowQualityShowsItsNote() {
        ListPreference quality = list("video_quality");
        assertEquals("High", quality.getSummary().toString());
        // what the list dialog does when the user picks "Low"
        assertTrue(quality.getOnPreferenceChangeListener().onPreferenceChange(quality, "low"));
        quality.setValue("low");
        assertEquals("Low\n\n" + activity.getString(StringRes.low_quality_video_info), quality.getSummary().toString());
    }

    @Test
    public void resetRemovesTheSettingsAndReturnsRetry() {
        list("video_quality").setValue("low");
        shadowOf(activity).clickMenuItem(ViewIds.initBtn);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming may post work to the main looper, so it is drained before the stored
        // preferences and the result are checked.
        shadowOf(Looper.getMainLooper()).idle();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        for (String key : new String[] {"video_resolution", "video_quality", "video_framerate", "audio_enable", "touch_enable"}) {
            assertFalse(key, prefs.contains(key));
        }
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("retry", false));

        // the main screen reopens the settings, which show the defaults again
        activity = null;
        ListPreference resolution = list("video_resolution");
        // After the reset the resolution falls back to its first offered value, here on
        // Robolectric's default display.
        assertEquals(resolution.getEntryValues()[0], resolution.getValue());
    }
}
