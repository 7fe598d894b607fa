package com.lorbetix.prayercounter;

/**
 * Keys of the values kept in the default SharedPreferences (the settings screen writes most of
 * them; res/xml/settings.xml uses the same key strings).
 */
public enum SharedPrefKeys {
    CHOOSE_SONG("choose_song"),
    LABEL_CONTROL_ON("label_control_on"),
    VIBRATION_ON("vibration_on"),
    SOUNDS_ON("sounds_on"),
    THEME("theme"),
    AUTOSCROLL_TXT_ON("autoscroll_txt_on");

    private final String name;

    SharedPrefKeys(final String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
