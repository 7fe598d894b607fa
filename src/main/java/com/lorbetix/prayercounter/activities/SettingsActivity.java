/*
 * Hosts the settings screen. onCreate opens the Room counter database and applies the saved theme,
 * then builds a SettingsFragment, gives it click listeners, the app version and the theme label,
 * and shows it in the root content view. While the screen is resumed, the activity listens for
 * shared preference changes: it refreshes the theme summary and theme, and passes the auto-scroll
 * flag to a PrayerSession. The wipe dialog clears the stored counters locally and removes the
 * signed-in user's score nodes in Firebase. A separate sound dialog lets the user preview four raw
 * sounds through one shared MediaPlayer and saves the chosen index in preferences.
 */
package com.lorbetix.prayercounter.activities;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.ColorStateList;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.preference.Preference;
import androidx.room.Room;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.lorbetix.prayercounter.DataBase.CounterDatabase;
import com.lorbetix.prayercounter.DataBase.CounterList;
import com.lorbetix.prayercounter.R;
import com.lorbetix.prayercounter.SharedPrefKeys;
import com.lorbetix.prayercounter.controllers.PrayerSession;
import com.lorbetix.prayercounter.view.SettingsFragment;
import com.lorbetix.prayercounter.view.Themes;

import java.io.IOException;
import java.util.List;

public class SettingsActivity extends AppCompatActivity implements Preference.OnPreferenceChangeListener,
        SharedPreferences.OnSharedPreferenceChangeListener {
    public static final String KEY_VERSION = "version";
    public static final String KEY_REMOVE_COUNTERS = "removeCounters";
    public static final  String AUTOSCROLL_TXT_ON="version";

    /**
     * Default preferences, set in onCreate and shared by the theme lookup, the change listener and
     * the sound choice. Every method here that reads it assumes onCreate has already run.
     */
    private SharedPreferences sharedPrefs;
    public static CounterDatabase counterDatabase;
    /**
     * Kept as fields so chooseSound can grey out all four at once. They point to the buttons of
     * the most recently shown sound dialog.
     */
    private Button chooseSound1, chooseSound2, chooseSound3, chooseSound4; // Buttons for song choices
    /**
     * One player shared by all four preview icons. It is null until showMusicSelectionDialog
     * creates it and becomes null again after stopAndReleaseMediaPlayer.
     */
    private MediaPlayer mediaPlayer = null;
    /**
     * Holds the icon that currently shows the pause image, so starting another sound can switch it
     * back to play. It is null when nothing is playing.
     */
    private ImageView currentPlayingImageView = null; // Track currently playing ImageView
    private Button currentChosenButton = null; // Track currently chosen Button

    /**
     * Created in initSettingsFragment and used by onSharedPreferenceChanged to store the
     * auto-scroll flag.
     */
    PrayerSession prayerSession;
    private SettingsFragment settingsFragment;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The database is kept in a static field so the wipe dialog can reach it as
        // SettingsActivity.counterDatabase. Main-thread queries are allowed, so the reads and
        // deletes in the wipe run on the UI thread. The previous settings screen's one is closed.
        if (counterDatabase != null) counterDatabase.close();
        counterDatabase = Room.databaseBuilder(this,
                CounterDatabase.class, "mycounterdb")
                .allowMainThreadQueries()
                .build();

        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The theme is applied before the fragment is created, so the screen is built with the
        // stored theme.
        Themes.initCurrentTheme(sharedPrefs);

        initSettingsFragment();
    }

    /**
     * Everything the fragment needs is set on it before the transaction commits, so the values are
     * in place when it is attached.
     */
    private void initSettingsFragment() {
        prayerSession = new PrayerSession(SettingsActivity.this);
        settingsFragment = new SettingsFragment();
        settingsFragment.setOnRemoveCountersClickListener(getOnRemoveCountersClickListener());
        settingsFragment.setAutoScrollTogleClickListener(getOnAutoScrollToggleClickListener());
        settingsFragment.setAppVersion(getAppVersion());

        // pass the current theme name shown as the theme summary
        settingsFragment.setTheme(getCurrentThemeName());

        // Replacing android.R.id.content puts the fragment in the activity's root view, so no
        // layout file is inflated for this screen.
        getSupportFragmentManager()
            .beginTransaction()
            .replace(android.R.id.content, settingsFragment)
            .commit();
    }

    /**
     * Reads the stored theme name, or "dark" when none is stored, and asks Themes.findOrGetDefault
     * for the matching entry. It returns the text of that entry's label resource and is used both
     * at startup and when the theme preference changes.
     */
    private String getCurrentThemeName() {
        return getResources()
                .getString(
                    Themes
                        .findOrGetDefault(
                            sharedPrefs
                                .getString(
                                    SharedPrefKeys.THEME.getName(),
                                    "dark"
                                )
                        )
                        .getLabelId()
                );
    }

    /**
     * Returning true marks the click as handled; the actual wipe waits for the dialog's confirm
     * button.
     */
    private Preference.OnPreferenceClickListener getOnRemoveCountersClickListener() {
        return (final Preference preference) -> {
            showWipeDialog();
            return true;
        };
    }
    /**
     * Only consumes the click; the reaction to the stored auto-scroll value happens in
     * onSharedPreferenceChanged.
     */
    private Preference.OnPreferenceClickListener getOnAutoScrollToggleClickListener() {
        return (final Preference preference) -> {
            return true;
        };
    }



    @Override
    protected void onPostCreate(final Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        getDelegate().onPostCreate(savedInstanceState);
        // Shows the up arrow in the action bar. Its clicks arrive as android.R.id.home in
        // onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up just finishes this activity; no state is saved here.
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private String getAppVersion() {
        try {
            // Flag 0 asks for no extra package details, since only versionName is needed. If the
            // package lookup fails, the localized "unknown" string is shown instead.
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return getResources().getString(R.string.unknown);
        }
    }

    @Override
    public boolean onPreferenceChange(final Preference preference, final Object newValue) {
        // Returning false rejects the new value for any preference this listener is attached to.
        // Stored changes are handled in onSharedPreferenceChanged instead.
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration is paired with onPause, so preference changes are only handled while the
        // screen is in the foreground.
        sharedPrefs.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        sharedPrefs.unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(final SharedPreferences sharedPreferences, final String key) {
        // The theme summary is refreshed from the new value, then the theme is applied again.
        // findPreference returns null when the fragment holds no preference with that key, hence
        // the check.
        if (key.equals(SharedPrefKeys.THEME.getName())) {
            Preference preference = settingsFragment.findPreference(SharedPrefKeys.THEME.getName());
            if (preference!=null)
                preference.setSummary(getCurrentThemeName());
            Themes.initCurrentTheme(sharedPrefs);
        }
        else if (key.equals(SharedPrefKeys.AUTOSCROLL_TXT_ON.getName())) {
            // The new boolean, false if missing, is copied into the PrayerSession.
            if(sharedPreferences.getBoolean(key,false))
            {
                prayerSession.Set_AUTO_SCROLL(true);
            }
            else {
                prayerSession.Set_AUTO_SCROLL(false);
            }
        }
    }

    /**
     * The wipe runs only when the user confirms; the negative button just dismisses the dialog.
     */
    private void showWipeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setMessage(R.string.settings_wipe_confirmation);

        builder.setPositiveButton(R.string.settings_wipe_confirmation_yes, (dialog, i) -> {
            // Perform local wipe operations
            PrayerSession wipeSession = new PrayerSession(SettingsActivity.this);
            wipeSession.Set_ALL_PRAYER_COUNTS("0");
            // Every counter row is read, then deleted one by one through the DAO. On an empty
            // table the loop does nothing.
            List<CounterList> allCounters = SettingsActivity.counterDatabase.counterDao().getCounterData();
            for (CounterList counterList : allCounters) {
                counterDatabase.counterDao().delete(counterList);
            }
            wipeSession.SetPrayerCounter(null);
            wipeSession.Counter_Set_Top(null);
            wipeSession.Set_ALL_PRAYER_COUNTS("0");
            wipeSession.setLIST_SIZE(0);
            Log.e("settings: ", "settings prayerSession.setLIST_SIZE(0); " + wipeSession.getLIST_SIZE());

            // Delete Firebase data (score and score_data nodes) for the current user
            if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                String userId = FirebaseAuth.getInstance().getCurrentUser().getUid();
                // Both nodes sit under profiles/<uid>. Each removeValue returns at once and
                // reports its result through the listeners later.
                DatabaseReference userRef = FirebaseDatabase.getInstance().getReference().child("profiles").child(userId);

                // Remove score node
                userRef.child("score").removeValue()
                        .addOnSuccessListener(aVoid ->
                                Log.d("WipeData", "Score node deleted successfully"))
                        .addOnFailureListener(e ->
                        {
                            Log.e("WipeData", "Failed to delete score node: " + e.getMessage());
                            Toast.makeText(getBaseContext(), "Error deleting score: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                        });
                // Remove score_data node
                userRef.child("score_data").removeValue()
                        .addOnSuccessListener(aVoid ->
                                Log.d("WipeData", "Score_data node deleted successfully"))
                        .addOnFailureListener(e -> {
                            Log.e("WipeData", "Failed to delete score_data node: " + e.getMessage());
                            Toast.makeText(getBaseContext(), "Error deleting score_data: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                        });
            }

            // This toast appears right after the deletes are started, before Firebase reports
            // success or failure, so an error toast may follow it.
            Toast.makeText(getBaseContext(), getResources().getText(R.string.toast_wipe_success), Toast.LENGTH_SHORT).show();

            wipeSession.SetPrayerCounter(null);
            wipeSession.Counter_Set_Top(null);
            wipeSession.setLIST_SIZE(0);
            wipeSession.Set_ALL_PRAYER_COUNTS("0");
        });

        builder.setNegativeButton(R.string.dialog_button_cancel, (d, i) -> d.dismiss());
        builder.create().show();
    }



    /**
     * Each call creates a new MediaPlayer. It is released when the dialog closes or in onDestroy.
     */
    public void showMusicSelectionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("اختر صوت الاشعار");

        // The layout holds four play icons and four choose buttons, paired by their numbers 1 to
        // 4.
        View view = getLayoutInflater().inflate(R.layout.dialog_music_selection, null);
        builder.setView(view);

        // Initialize MediaPlayer
        mediaPlayer = new MediaPlayer();

        // Get views
        ImageView playSound1 = view.findViewById(R.id.play_sound1);
        chooseSound1 = view.findViewById(R.id.choose_sound1);

        ImageView playSound2 = view.findViewById(R.id.play_sound2);
        chooseSound2 = view.findViewById(R.id.choose_sound2);

        ImageView playSound3 = view.findViewById(R.id.play_sound3);
        chooseSound3 = view.findViewById(R.id.choose_sound3);

        ImageView playSound4 = view.findViewById(R.id.play_sound4);
        chooseSound4 = view.findViewById(R.id.choose_sound4);

        // Sound resources
        int[] soundResources = {R.raw.s, R.raw.su, R.raw.aa, R.raw.z};

        // Initialize button colors
        resetAllButtons(chooseSound1, chooseSound2, chooseSound3, chooseSound4);

        // Check and highlight the previously chosen button based on saved sound index
        int selectedSoundIndex = sharedPrefs.getInt(SharedPrefKeys.CHOOSE_SONG.getName(), -1); // Default to -1 (no selection)
        if (selectedSoundIndex == 0) {
            setButtonGreen(chooseSound1); // R.raw.s is selected
            currentChosenButton = chooseSound1;
        } else if (selectedSoundIndex == 1) {
            setButtonGreen(chooseSound2); // R.raw.su is selected
            currentChosenButton = chooseSound2;
        } else if (selectedSoundIndex == 2) {
            setButtonGreen(chooseSound3); // R.raw.aa is selected
            currentChosenButton = chooseSound3;
        } else if (selectedSoundIndex == 3) {
            setButtonGreen(chooseSound4); // R.raw.z is selected
            currentChosenButton = chooseSound4;
        } else {
            currentChosenButton = null; // No button is initially chosen
        }

        // Set listeners for play buttons
        playSound1.setOnClickListener(v -> togglePlayPause(playSound1, soundResources[0], chooseSound1));
        playSound2.setOnClickListener(v -> togglePlayPause(playSound2, soundResources[1], chooseSound2));
        playSound3.setOnClickListener(v -> togglePlayPause(playSound3, soundResources[2], chooseSound3));
        playSound4.setOnClickListener(v -> togglePlayPause(playSound4, soundResources[3], chooseSound4));

        // Set listeners for choose buttons
        chooseSound1.setOnClickListener(v -> chooseSound(0, chooseSound1));
        chooseSound2.setOnClickListener(v -> chooseSound(1, chooseSound2));
        chooseSound3.setOnClickListener(v -> chooseSound(2, chooseSound3));
        chooseSound4.setOnClickListener(v -> chooseSound(3, chooseSound4));

        // Cancel releases the player and then dismisses the dialog. The dismiss listener then
        // calls release again, which does nothing because the field is already null.
        builder.setNegativeButton("إلغاء", (dialog, id) -> {
            stopAndReleaseMediaPlayer();
            dialog.dismiss();
        });

        // Closing the dialog any way stops and frees the player.
        builder.setOnDismissListener(dialog -> stopAndReleaseMediaPlayer());
        builder.create().show();
    }

    /**
     * Example: while sound 1 plays, tapping icon 2 first stops and resets the player and turns
     * icon 1 back to play. The player is then not playing, so sound 2 starts from the beginning.
     * Tapping the playing icon pauses it; tapping it again takes the restart branch, so playback
     * starts over rather than resuming.
     */
    private void togglePlayPause(ImageView imageView, int soundResId, Button chooseButton) {
        // If a song is playing on another ImageView, stop it
        if (currentPlayingImageView != null && currentPlayingImageView != imageView) {
            stopAndResetMediaPlayer();
            currentPlayingImageView.setBackgroundResource(R.drawable.aw_ic_play);
        }

        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause(); // Pause if already playing
            imageView.setBackgroundResource(R.drawable.aw_ic_play);
            currentPlayingImageView = null;
        } else {
            try {
                stopAndResetMediaPlayer(); // Always stop and reset before starting a new track
                // The raw resource is opened as a file descriptor so the player can read it by
                // start offset and length. The descriptor is closed once setDataSource has it.
                AssetFileDescriptor afd = getResources().openRawResourceFd(soundResId);
                mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                afd.close();
                // prepare blocks until the sound is ready, and start must come after it.
                mediaPlayer.prepare();
                mediaPlayer.start(); // Start fresh playback
                imageView.setBackgroundResource(R.drawable.aw_ic_pause);
                currentPlayingImageView = imageView;

                // Reset the play button when playback is complete
                mediaPlayer.setOnCompletionListener(mp -> {
                    imageView.setBackgroundResource(R.drawable.aw_ic_play);
                    currentPlayingImageView = null;
                });
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(this, "Error playing sound", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The index is saved with apply, which writes in the background. The highlight then moves, so
     * only the chosen button of the four is green.
     */
    private void chooseSound(int soundIndex, Button chooseButton) {
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putInt(SharedPrefKeys.CHOOSE_SONG.getName(), soundIndex);
        editor.apply();

        // Reset all buttons and highlight the chosen one
        resetAllButtons(chooseSound1, chooseSound2, chooseSound3, chooseSound4);
        setButtonGreen(chooseButton);
        currentChosenButton = chooseButton;

        Toast.makeText(this, "تم اختيار الصوت", Toast.LENGTH_SHORT).show();
    }

    private void setButtonGreen(Button button) {
        // Tints the existing background rather than replacing it, so the button's shape is kept.
        button.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this, android.R.color.holo_green_dark)));
    }

    private void resetAllButtons(Button... buttons) {
        for (Button button : buttons) {
            button.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this, android.R.color.darker_gray)));
        }
    }

    /**
     * reset puts the player back to its idle state so a new data source can be set, and the player
     * stays usable. stop is only called while it is playing.
     */
    private void stopAndResetMediaPlayer() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.reset();
        }
    }

    /**
     * Unlike reset, release frees the player for good. Setting the field to null makes repeated
     * calls do nothing.
     */
    private void stopAndReleaseMediaPlayer() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the player if the activity ends while the sound dialog is still open.
        stopAndReleaseMediaPlayer();
    }
}
