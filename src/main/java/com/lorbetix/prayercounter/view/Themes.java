package com.lorbetix.prayercounter.view;

import android.content.SharedPreferences;

import androidx.appcompat.app.AppCompatDelegate;

import com.lorbetix.prayercounter.R;
import com.lorbetix.prayercounter.SharedPrefKeys;

/**
 * The app themes; each key is a value of R.array.themeSelectionValues, stored under
 * SharedPrefKeys.THEME.
 */
public enum Themes {
    LIGHT("light", R.string.settings_theme_light, AppCompatDelegate.MODE_NIGHT_NO),
    DARK("dark", R.string.settings_theme_dark, AppCompatDelegate.MODE_NIGHT_YES),
    SYSTEM("system", R.string.settings_theme_system, AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM),
    AUTO_BATTERY("auto_battery", R.string.settings_theme_auto_battery, AppCompatDelegate.MODE_NIGHT_AUTO_BATTERY);

    private final String key;
    private final int labelId;
    private final int nightMode;

    Themes(final String key, final int labelId, final int nightMode) {
        this.key = key;
        this.labelId = labelId;
        this.nightMode = nightMode;
    }

    public int getLabelId() {
        return labelId;
    }

    /** The theme stored under this key, or DARK for an unknown key. */
    public static Themes findOrGetDefault(final String key) {
        for (Themes theme : values()) {
            if (theme.key.equals(key)) {
                return theme;
            }
        }
        return DARK;
    }

    /** Applies the night mode of the stored theme (DARK when none is stored). */
    public static void initCurrentTheme(final SharedPreferences prefs) {
        AppCompatDelegate.setDefaultNightMode(
                findOrGetDefault(prefs.getString(SharedPrefKeys.THEME.getName(), DARK.key)).nightMode);
    }
}
