/*
 * Preference screen built from R.xml.settings. Its two click listeners and two summaries come from
 * setters, and onCreatePreferences reads them only once. A setter called after the preferences are
 * created therefore no longer reaches them. The song preference is wired here, and it calls back
 * into the hosting SettingsActivity.
 */
package com.lorbetix.prayercounter.view;

import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.lorbetix.prayercounter.R;
import com.lorbetix.prayercounter.SharedPrefKeys;
import com.lorbetix.prayercounter.activities.SettingsActivity;

/**
 * The preferences of R.xml.settings. SettingsActivity hands in the wipe and auto-scroll click
 * listeners and the version and theme summaries before the fragment is shown.
 */
public class SettingsFragment extends PreferenceFragmentCompat {
    /**
     * Null until set; a null listener gives the preference no click action.
     */
    private Preference.OnPreferenceClickListener onRemoveCountersClickListener;
    private Preference.OnPreferenceClickListener autoScrollToggleClickListener;
    /**
     * A null version or theme leaves that preference without a summary.
     */
    private String appVersion;
    private String theme;

    public void setOnRemoveCountersClickListener(final Preference.OnPreferenceClickListener listener) {
        onRemoveCountersClickListener = listener;
    }

    public void setAutoScrollTogleClickListener(final Preference.OnPreferenceClickListener listener) {
        autoScrollToggleClickListener = listener;
    }

    public void setAppVersion(final String appVersion) {
        this.appVersion = appVersion;
    }

    public void setTheme(final String theme) {
        this.theme = theme;
    }

    @Override
    public void onCreatePreferences(final Bundle savedInstanceState, final String rootKey) {
        setPreferencesFromResource(R.xml.settings, rootKey);
        // findPreference returns null for a key missing from R.xml.settings, and this line would
        // then throw.
        findPreference(SettingsActivity.KEY_REMOVE_COUNTERS).setOnPreferenceClickListener(onRemoveCountersClickListener);
        findPreference(SharedPrefKeys.AUTOSCROLL_TXT_ON.getName()).setOnPreferenceClickListener(autoScrollToggleClickListener);
        findPreference(SettingsActivity.KEY_VERSION).setSummary(appVersion);
        findPreference(SharedPrefKeys.THEME.getName()).setSummary(theme);
        // The cast means this fragment only works when hosted by SettingsActivity; any other
        // activity makes the click throw ClassCastException.
        findPreference(SharedPrefKeys.CHOOSE_SONG.getName()).setOnPreferenceClickListener(preference -> {
            ((SettingsActivity) requireActivity()).showMusicSelectionDialog();
            // Returning true marks the click as handled, so the preference does nothing else with
            // it.
            return true;
        });
    }
}
