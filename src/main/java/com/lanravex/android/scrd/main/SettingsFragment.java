/*
 * Shows the settings screen and keeps the summaries of its quality, framerate and resolution lists
 * up to date. Quality and framerate choices come from maps on the hosting SettingsActivity, and
 * resolution choices come from the fragment's arguments. Each summary is "%s", which
 * ListPreference replaces with the chosen entry. A note follows it for low quality, a capped
 * framerate, or 1080p and 1440p.
 */
package com.lanravex.android.scrd.main;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;

import java.util.Map;

@SuppressWarnings("deprecation")
public class SettingsFragment extends PreferenceFragment implements
        Preference.OnPreferenceChangeListener {
    ListPreference videoQuality;

    ListPreference videoFramerate;

    ListPreference videoResolution;

    SharedPreferences prefs;

    /**
     * Example: "1440p" gives the entry name, a blank line and the high-resolution note, while
     * "720p" gives the entry name alone. resolutionValue must not be null, or equals throws.
     */
    private void updateResolutionSummary(ListPreference resolution, String resolutionValue) {
        if (resolutionValue.equals("1080p") ||
                resolutionValue.equals("1440p")) {
            resolution.setSummary("%s\n\n" + getString(StringRes.high_resolution_video_info));
        } else {
            resolution.setSummary("%s");
        }
    }

    /**
     * Map keys become the visible labels and map values the stored values, in the map's iteration
     * order. Both must be Strings, or toArray into String[] throws ArrayStoreException.
     */
    private void setListEntries(ListPreference preference, Map options) {
        preference.setEntries((CharSequence[]) options.keySet().toArray(new String[options.size()]));
        preference.setEntryValues((CharSequence[]) options.values().toArray(new String[options.size()]));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(LayoutIds.settings);
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // quality
        videoQuality = (ListPreference) findPreference("video_quality");
        // Called directly, before the listener is attached, only to set the first summary from the
        // stored value or "high". videoQuality must already be assigned, because
        // onPreferenceChange writes through that field.
        onPreferenceChange(videoQuality, prefs.getString("video_quality", "high"));
        setListEntries(videoQuality, ((SettingsActivity)getActivity()).qualityOptions);
        videoQuality.setOnPreferenceChangeListener(this);
        
        // framerate
        videoFramerate = (ListPreference) findPreference("video_framerate");
        videoFramerate.setOnPreferenceChangeListener(this);
        onPreferenceChange(videoFramerate, prefs.getString("video_framerate", "unlimited"));
        setListEntries(videoFramerate, ((SettingsActivity)getActivity()).framerateOptions);

        // resolution list entries, values
        videoResolution = (ListPreference) findPreference("video_resolution");
        // getArguments must carry both string arrays under these keys.
        videoResolution.setEntries(getArguments().getStringArray("videoResolutionEntries"));
        videoResolution.setEntryValues(getArguments().getStringArray("videoResolutionValues"));
        videoResolution.setOnPreferenceChangeListener(this);
        // getValue is null when nothing is stored and no default is set, and
        // updateResolutionSummary cannot take null.
        updateResolutionSummary(videoResolution, videoResolution.getValue());

        SwitchPreference switchTouchEnable = (SwitchPreference)findPreference("touch_enable");
        // On Lollipop and later, the framerate list and the touch switch are greyed out, and their
        // stored values stay as they are.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            videoFramerate.setEnabled(false);
            switchTouchEnable.setEnabled(false);
        }
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if (preference.getKey().equals("video_quality")) {
            String newValueString = (String) newValue;
            if (!newValueString.equals("low")) {
                videoQuality.setSummary("%s");
            } else {
                videoQuality.setSummary("%s\n\n" + getString(StringRes.low_quality_video_info));
            }
        } else if (preference.getKey().equals("video_framerate")) {
            String newValueString = (String) newValue;
            if (newValueString.equals("unlimited")) {
                videoFramerate.setSummary("%s");
            } else {
                videoFramerate.setSummary("%s\n\n" + getString(StringRes.low_framerate_video_info));
            }
        } else if (preference.getKey().equals("video_resolution")){
            String newValueString = (String) newValue;
            updateResolutionSummary(videoResolution, newValueString);
        }
        return true;
    }
}
