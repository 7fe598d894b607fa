/*
 * Runs a floating overlay widget that works as a tap counter for a prayer counter stored in a Room
 * database. onCreate builds the database, the session, the widget and its listeners. setState
 * sends an ACTION_CHANGE_STATE intent that onStartCommand uses to load the selected counter and
 * show or hide the widget. Every COLLAPSED or EXPANDED state change calls increment, which
 * advances increment_progress toward the counter's target and, on reaching it, has saveValue add
 * the cycle to the stored total. The fields id, name, value and progress hold the loaded counter
 * between these calls, and the static counterDatabase is rebuilt on each start command.
 */
package com.lorbetix.prayercounter.Widget;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import androidx.room.Room;

import com.lorbetix.prayercounter.DataBase.CounterDatabase;
import com.lorbetix.prayercounter.DataBase.CounterList;
import com.lorbetix.prayercounter.R;
import com.lorbetix.prayercounter.SharedPrefKeys;
import com.lorbetix.prayercounter.activities.CounterFragment;
import com.lorbetix.prayercounter.controllers.PrayerSession;

import java.util.Objects;

public class PrayerService extends Service implements AudioWidget.OnControlsClickListener, AudioWidget.OnWidgetStateChangedListener {

    private static final String ACTION_PLAY_TRACKS = "ACTION_PLAY_TRACKS";
    private static final String ACTION_CHANGE_STATE = "ACTION_CHANGE_STATE";
    private static final String ACTION_SET_TRACKS = "ACTION_SET_TRACKS";

    private static final String EXTRA_SELECT_TRACK = "EXTRA_SELECT_TRACK";
    private static final String EXTRA_CHANGE_STATE = "EXTRA_CHANGE_STATE";

    private static final String TAG = "PrayerService";

    /**
     * Public and static, so it is shared by every instance; onStartCommand and InitCounter close
     * it and replace it with a freshly built one.
     */
    public static CounterDatabase    counterDatabase;
    String id;
    String name;
    /**
     * The selected counter's target, kept as text and parsed with Long.parseLong in increment;
     * null means no counter was loaded.
     */
    String value;
    /**
     * The stored running total as text; saveValue rereads the row instead of using this copy.
     */
    String progress;
    /**
     * Preference keys for the widget's last screen position, written by onWidgetPositionChanged
     * and read when the widget is shown.
     */
    private static final String KEY_POSITION_X = "position_x";
    private static final String KEY_POSITION_Y = "position_y";
    MediaPlayer mediaPlayer;
    /**
     * Count within the current cycle; it is reset to 0 when a cycle completes or the widget is
     * removed.
     */
    int       increment_progress;
    String increment_progress_String;
    TouchManager expandedWidgetManager;

    PrayerSession prayerSession;
    SharedPreferences preferences;

    //expanded related fields

    AudioWidget audioWidget;
    TouchManager playPauseButtonManager;

//    (touch from expanded to play/pause button) Bounds Checker時の処理
    TouchManager.BoundsChecker expToPpbBoundsChecker;
    TouchManager.BoundsChecker ppbToExpBoundsChecker;

//    展開・収納ウィジェット内のコンポーネントを動かす処理
    ExpandCollapseWidget expandCollapseWidget;
    Vibrator vibrator;
    SharedPreferences sharedPrefs;
    MediaPlayer incrementSoundPlayer;

    /**
     * 初期化処理
     * サービスがシステムによって最初に作成されるときに呼び出し、onStartCommandを呼び出す前に呼び出しまたは、ワンタイムのセットアップ作業を実行
     */
    @Override
    public void onCreate() {

        super.onCreate();
        // allowMainThreadQueries lets the DAO calls in initCurrentCounter and saveValue run
        // synchronously on the calling thread.
        counterDatabase = Room.databaseBuilder(getApplicationContext(), CounterDatabase.class, "mycounterdb").allowMainThreadQueries().build();


        prayerSession = new PrayerSession(getApplicationContext());
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        //initialize audio widget.
        audioWidget = new AudioWidget.Builder(getApplicationContext())
                .darkColor(prayerSession.getSelectedColor())
                .lightColor(prayerSession.getSelectedColor())
                .crossColor(prayerSession.getSelectedColor())
                .crossOverlappedColor(prayerSession.getSelectedColor())
                .build();

        // setup callbacks
        audioWidget.controller().onControlsClickListener(this);
        audioWidget.controller().onWidgetStateChangedListener(this);

        // requireNonNull throws at once if the application context is null.
        vibrator = ((Vibrator) Objects.requireNonNull(getApplicationContext()).getSystemService(Context.VIBRATOR_SERVICE));

        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        //  مجرد صوت للعداد
        incrementSoundPlayer = MediaPlayer.create(getApplicationContext(), R.raw.increment_sound);

        // Routes raw touch events on the expanded widget to ExpandCollapseWidgetCallback; counting
        // does not happen here.
        expandedWidgetManager = audioWidget.touchManager();
        expandedWidgetManager.callback(new ExpandCollapseWidgetCallback());
    }


    /**
     * Touch callbacks that only pass each event to SimpleCallback, apart from the debug toasts in
     * onTouched and onClick.
     */
    private class ExpandCollapseWidgetCallback extends TouchManager.SimpleCallback {

        @Override
        public void onTouched(float x, float y) {
            super.onTouched(x, y);
            Toast.makeText(getApplicationContext(), "onTouched(float x, float y)", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onReleased(float x, float y) {
            super.onReleased(x, y);
        }

        @Override
        public void onClick(float x, float y) {
            super.onClick(x, y);
            Toast.makeText(getApplicationContext(), "expandCollapseWidget.onClick(x, y);", Toast.LENGTH_SHORT).show();
            // The tap is counted once, by onWidgetStateChanged.
        }

        @Override
        public void onLongClick(float x, float y) {
            super.onLongClick(x, y);
        }

        @Override
        public void onMoved(float diffX, float diffY) {
            super.onMoved(diffX, diffY);

        }

        /**
         * Unlike the other overrides, this one does not call super, so the base handling for
         * touches outside the widget is skipped.
         */
        @Override
        public void onTouchOutside() {
        }

        @Override
        public void onAnimationCompleted() {
            super.onAnimationCompleted();
        }

    }

    public PrayerService() {
    }

    @Override
    public void onDestroy() {
        // Frees the native resources of the click sound player created in onCreate or InitCounter.
        incrementSoundPlayer.release();
        super.onDestroy();
    }


    /**
     * サービスがstartService()を呼び出すことで明示的に開始されたときに実行される
     * 起動と停止の両操作が正確に対になる関係になければならない
     *
     * @return 動作の終わり時にシステムがどのようにサービスを継続するのかを表す定数
     */

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // onCreate always runs before this, so the database being closed here already exists.
        counterDatabase.close();
        counterDatabase = Room.databaseBuilder(getApplicationContext(), CounterDatabase.class, "mycounterdb").allowMainThreadQueries().build();

        // With START_STICKY the system may restart the service with a null intent, which this
        // check lets through to the final return.
        if (intent != null && intent.getAction() != null) {
            switch (intent.getAction()) {
                case ACTION_CHANGE_STATE:
                    // Drawing over other apps needs the overlay permission; without it the request
                    // is only logged.
                    if (Settings.canDrawOverlays(this)) {
                        if (intent.getBooleanExtra(EXTRA_CHANGE_STATE, false)) {
                            initCurrentCounter();
                            // Reloads the selected counter before showing, then places the widget
                            // at the saved position, or at 100,100 if none was saved.
                            audioWidget.show(
                                    preferences.getInt(KEY_POSITION_X, 100),
                                    preferences.getInt(KEY_POSITION_Y, 100)
                            );
                        } else

                            audioWidget.hide();
                    } else {
                        Log.w(TAG, "Can't change audio widget state! Device does not have drawOverlays permissions!");
                    }
                    return Service.START_STICKY;

                case ACTION_SET_TRACKS:

                    // Starts the widget's controller without touching the counter fields.
                    audioWidget.controller().start();
                    break;
            }
        }
        // START_STICKY asks the system to recreate the service if it is killed.
        return Service.START_STICKY;
    }

    /**
     * Method used for communication with this service.
     * Leave it as it is now.
     *
     * @param intent not used yet.
     * @return null.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * This method can be used to change audio widget state. You can call this method outside from this service to show/hide
     * audio widget.
     *
     * @param context application context.
     * @param state   true - audio widget will be shown, false - audio widget will be hidden.
     */
    public static void setState(Context context, boolean state) {
        // Explicit intent carrying ACTION_CHANGE_STATE, so it reaches only this service and takes
        // the show/hide branch of onStartCommand.
        Intent audioIntent = new Intent(ACTION_CHANGE_STATE, null, context, PrayerService.class);
        audioIntent.putExtra(EXTRA_CHANGE_STATE, state);
        context.startService(audioIntent);
    }

    @Override
    public void onNextClicked() {

    }

    @Override
    public void onNextLongClicked() {
        Log.d(TAG, "next long clicked");
    }

    @Override
    public void onPlaylistLongClicked() {
    }


    /**
     * Rebinds the session, preferences, database, sound player and vibrator to the given context.
     * The old player is released and the database closed before their replacements are built.
     */
    public void InitCounter(Context context) {

        prayerSession = new PrayerSession(context);
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        counterDatabase.close();
        counterDatabase = Room.databaseBuilder(context, CounterDatabase.class, "mycounterdb").allowMainThreadQueries().build();

        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);

        //  مجرد صوت للعداد
        incrementSoundPlayer.release();
        incrementSoundPlayer = MediaPlayer.create(context, R.raw.increment_sound);

        vibrator = ((Vibrator) Objects.requireNonNull(context).getSystemService(Context.VIBRATOR_SERVICE));
    }


    /**
     * Copies the row for the session's selected id into the fields that increment and saveValue
     * use.
     */
    public void initCurrentCounter() {

        String selectedId = prayerSession.IS_PrayerCounter();

        // With no selection the fields keep whatever a previous load left, and value may stay
        // null.
        if (selectedId != null) {
            CounterList counterList = counterDatabase.counterDao().getCounterById(Integer.parseInt(selectedId));
            id = selectedId;
            name = counterList.getCountername();
            value = counterList.getCountervalue();
            progress = counterList.getCounterprogress();
            // Mirrors the current count; the count itself is not reset when a counter is loaded.
            increment_progress_String = String.valueOf(increment_progress);

        }

    }


    /**
     * Vibration is on unless the VIBRATION_ON preference has been set to false.
     */
    public void vibrate(long milliSeconds) {
        // First figure out if we need to vibrate
        boolean vibrationOn = sharedPrefs.getBoolean(SharedPrefKeys.VIBRATION_ON.getName(), true);

        // Vibrate
        if (vibrationOn) {
            vibrator.vibrate(milliSeconds);
        }
    }


    /**
     * Sound is off unless SOUNDS_ON is set to true.
     */
    public void playSound(final MediaPlayer soundPlayer) {
        // First figure out if we need to play a sound
        boolean soundOn = sharedPrefs.getBoolean(SharedPrefKeys.SOUNDS_ON.getName(), false);

        // Play
        if (soundOn) {
            // Reset if the same sound is already playing
            if (soundPlayer.isPlaying()) {
                // Rewinding a player that is already playing makes a rapid repeat restart the
                // sound instead of being dropped.
                soundPlayer.seekTo(0);
            }
            soundPlayer.start();
        }
    }

    /**
     * Advances the cycle with a short 53 ms buzz, or ends it with a 530 ms buzz. The check happens
     * before the increment, so with value "3" calls raise the count to 1, 2 and 3, and the fourth
     * call finds 3 >= 3, saves 3 and resets to 0.
     */
    public void increment() {

        if (value != null) {
            // Throws NumberFormatException if the stored value is not a whole number.
            long target = Long.parseLong(value);

            if (increment_progress >= target) {

                saveValue();
                increment_progress = 0;
                increment_progress_String = String.valueOf(0);
                vibrate(530);

            } else {
                ++increment_progress;
                Log.d(TAG, "value!=null" + increment_progress);

                increment_progress_String = String.valueOf(increment_progress);
                vibrate(53);

            }


        } else {
            // Without a loaded counter, CounterFragment.DEFAULT_VALUE is the target, and the cycle
            // resets without saving.
            if (increment_progress >= CounterFragment.DEFAULT_VALUE) {
                increment_progress = 0;

                increment_progress_String = String.valueOf(increment_progress);
                vibrate(530);

            } else {
                ++increment_progress;
                Log.d(TAG, "value==null" + increment_progress);

                increment_progress_String = String.valueOf(increment_progress);
                vibrate(53);

            }
        }

    }




    public void ShowToast(String toast, Context context) {

        Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();
    }


    /**
     * Adds the current cycle count to the stored total of the loaded counter. With a stored
     * progress of "100" and increment_progress 33, the row is written back with "133".
     */
    public void saveValue() {

        if (id != null) {
            CounterList counterList = counterDatabase.counterDao().getCounterById(Integer.parseInt(id));
            int rowId = counterList.getId();
            String newTotal;
            // Integer.parseInt throws if the stored progress is empty or not numeric, and the row
            // is then left unchanged.
            int total = Integer.parseInt(counterList.getCounterprogress());

            total = total + increment_progress;
            newTotal = String.valueOf(total);

            counterList.setId(rowId);
            counterList.setCountername(name);
            counterList.setCountervalue(value);
            counterList.setCounterprogress(newTotal);
            // The update runs only when isCounterList reports exactly 1 for the row id; otherwise
            // nothing is written.
            if (counterDatabase.counterDao().isCounterList(rowId) == 1) {
                counterDatabase.counterDao().Update(counterList);

                Log.d(TAG, "تم حفظ : " + name + "\n" + "عدد التسبيح الكٌلي لهذه السبحه :" + newTotal);

            }


        }


    }

    @Override
    public boolean onPlaylistClicked() {
        return false;
    }

    @Override
    public void onPreviousClicked() {
        Log.d(TAG, "onPreviousClicked()");
    }

    @Override
    public void onPreviousLongClicked() {
        Toast.makeText(this, "onPreviousLongClicked();", Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onPlayPauseClicked() {
        Log.d(TAG, "boolean onPlayPauseClicked()");
        return false;
    }

    @Override
    public void onPlayPauseLongClicked() {
        Log.d(TAG, "onPlayPauseLongClicked()");
    }

    @Override
    public void onAlbumClicked() {
        Log.d(TAG, "album clicked");
    }

    @Override
    public void onAlbumLongClicked() {
        Log.d(TAG, "album long clicked");

    }

    /**
     * Both COLLAPSED and EXPANDED states call increment, so each switch between them adds to the
     * count.
     */
    @Override
    public void onWidgetStateChanged(AudioWidget.State state) {
        if (state == AudioWidget.State.COLLAPSED) {

            increment();

            // Posting to the main looper's Handler makes the toast run on the UI thread whatever
            // thread reported the change.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(), " onWidgetStateChanged == COLLAPSED", Toast.LENGTH_SHORT).show();
                }
            });
        }

        if (state == AudioWidget.State.EXPANDED) {
            increment();

        }


        // Removing the widget saves the unfinished cycle, adding its partial count to the stored
        // total; the next show starts a new cycle.
        if (state == AudioWidget.State.REMOVED) {

            saveValue();
            increment_progress = 0;

        }
    }

    /**
     * apply writes the position asynchronously; the next show in onStartCommand reads it back as
     * the start position.
     */
    @Override
    public void onWidgetPositionChanged(int x, int y) {
        preferences.edit()
                .putInt(KEY_POSITION_X, x)
                .putInt(KEY_POSITION_Y, y)
                .apply();
    }

}
