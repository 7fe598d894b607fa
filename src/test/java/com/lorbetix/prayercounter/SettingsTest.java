/*
 * Drives the settings screen under Robolectric and checks what each preference changes elsewhere
 * in the app: turning off taps on the number in MainActivity, the theme list's summary and night
 * mode, the sound picker dialog, and wiping all counters. Before each test the static Firebase
 * instances are cleared and counter 7 is stored in the database file the app opens. Counter 7 is
 * then made the selected counter and the grand total is set to "10", so the wipe test has
 * something to empty. Each test opens SettingsActivity through openSettings and then acts on one
 * preference found by its key.
 */
package com.lorbetix.prayercounter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.preference.ListPreference;
import androidx.room.Room;

import com.lorbetix.prayercounter.DataBase.CounterDao;
import com.lorbetix.prayercounter.DataBase.CounterDatabase;
import com.lorbetix.prayercounter.activities.MainActivity;
import com.lorbetix.prayercounter.activities.SettingsActivity;
import com.lorbetix.prayercounter.controllers.PrayerSession;
import com.lorbetix.prayercounter.view.SettingsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The settings screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * The app context; the session and DAO below are built on it, so they see the same preferences
     * and database file as the activities.
     */
    private Application app;
    private CounterDao dao;
    private PrayerSession session;

    @Before
    public void setUp() {
        TestHelpers.resetFirebase();
        app = RuntimeEnvironment.getApplication();
        // A second handle on the database file that TestHelpers.storeCounter writes to;
        // main-thread queries are allowed so the wipe test can read it directly.
        dao = Room.databaseBuilder(app, CounterDatabase.class, "mycounterdb").allowMainThreadQueries().build().counterDao();
        TestHelpers.storeCounter(7, "تسبيح", "33", "0", "10");
        session = new PrayerSession(app);
        session.SetPrayerCounter("7");
        session.Set_ALL_PRAYER_COUNTS("10");
    }

    private SettingsFragment openSettings() {
        // setup() runs create through resume; idling then runs posted work, so the transaction
        // that puts SettingsFragment in android.R.id.content has committed before the lookup.
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return (SettingsFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    @Test
    public void tapOnNumberOffMakesTapsOnTheNumberDoNothing() {
        openSettings().findPreference(SharedPrefKeys.LABEL_CONTROL_ON.getName()).performClick();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        TextView label = main.findViewById(R.id.counterLabel);
        // The stored position is "0"; with the option off the tap must leave it there, while the
        // increment button still counts, giving "1".
        label.performClick();
        assertEquals("0", label.getText().toString());
        main.findViewById(R.id.incrementButton).performClick();
        assertEquals("1", label.getText().toString());
    }

    @Test
    public void choosingTheLightThemeChangesSummaryAndNightMode() {
        ListPreference theme = openSettings().findPreference(SharedPrefKeys.THEME.getName());
        // Before any choice the summary is the dark theme's string.
        assertEquals(app.getString(R.string.settings_theme_dark), theme.getSummary().toString());

        theme.setValue("light");
        assertEquals(app.getString(R.string.settings_theme_light), theme.getSummary().toString());
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
    }

    @Test
    public void soundDialogPlaysAndStoresTheChosenSound() {
        // Every sound source reports a 100 ms duration and no preparation delay, so MediaPlayer
        // can prepare the sound played from the dialog.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        openSettings().findPreference(SharedPrefKeys.CHOOSE_SONG.getName()).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(R.id.play_sound1).performClick();
        assertEquals(R.drawable.aw_ic_pause, shadowOf(dialog.findViewById(R.id.play_sound1).getBackground()).getCreatedFromResId());
        dialog.findViewById(R.id.choose_sound3).performClick();
        // The third choice, choose_sound3, is stored as index 2; the default of -1 would come back
        // only if nothing was stored.
        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(app).getInt(SharedPrefKeys.CHOOSE_SONG.getName(), -1));
    }

    @Test
    public void wipeEmptiesCountersSelectionAndGrandTotal() {
        openSettings().findPreference(SettingsActivity.KEY_REMOVE_COUNTERS).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs any work posted by the confirm button before the database and session are
        // checked.
        ShadowLooper.idleMainLooper();

        assertTrue(dao.getCounterData().isEmpty());
        assertNull(session.IS_PrayerCounter());
        // The grand total set to "10" in setUp must be back to "0", and no counter may be left
        // selected.
        assertEquals("0", session.IS_ALL_PRAYER_COUNTS());
    }
}
