/*
 * Runs the counting screen. It loads one counter row from the Room database, either by the
 * session's selected id or by a given id, shows the position in the current round and its percent
 * of the target on a wave view, and counts taps from the buttons, the label, the wave view and a
 * floating overlay bubble. Two numbers move with each tap: increment_progress is the position in
 * the round, kept in step with the string Current_progress that invalidateUI re-reads, and
 * put_progress is how much of that position has already been added to the row's stored total.
 * Auto_saveValue adds the difference only when the row's save flag is set, and saveValue adds it
 * plus the final tap when a round ends. Each tap through increment also raises a grand total in
 * PrayerSession, which SetOnlineScore reconciles with the signed-in user's Firebase profile. A
 * broadcast receiver reloads the counter on COUNTER_SET_CHANGE and adopts a new position for the
 * same id on COUNTER_SYNC.
 */
package com.lorbetix.prayercounter.activities;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.room.Room;

import com.github.leandroborgesferreira.loadingbutton.customViews.CircularProgressButton;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.jaredrummler.android.colorpicker.ColorPanelView;
import com.jaredrummler.android.colorpicker.ColorPickerDialog;
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener;
import com.jaredrummler.android.colorpicker.ColorPickerView;
import com.lorbetix.prayercounter.DataBase.CounterDatabase;
import com.lorbetix.prayercounter.DataBase.CounterList;
import com.lorbetix.prayercounter.R;
import com.lorbetix.prayercounter.SharedPrefKeys;
import com.lorbetix.prayercounter.WaveLoadingView.WaveLoadingView;
import com.lorbetix.prayercounter.Widget.AudioWidget;
import com.lorbetix.prayercounter.controllers.PrayerSession;
import com.lorbetix.prayercounter.controllers.ProjectUtils;
import com.lorbetix.prayercounter.domain.IntegerCounter;
import com.lorbetix.prayercounter.infrastructure.Actions;
import com.lorbetix.prayercounter.infrastructure.BroadcastHelper;
import com.lorbetix.prayercounter.model.Profile;
import com.lorbetix.prayercounter.view.dialogs.AddDialog;
import com.lorbetix.prayercounter.view.dialogs.DeleteDialog;
import com.lorbetix.prayercounter.view.dialogs.EditDialog;

import java.math.BigInteger;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * Implements the color picker and overlay-widget listener interfaces, so the theme dialog and the
 * floating bubble report back to this screen; taps on the bubble arrive through
 * onWidgetStateChanged and are counted like screen taps.
 */
public class CounterFragment extends Fragment implements ColorPickerView.OnColorChangedListener, ColorPickerDialogListener, AudioWidget.OnWidgetStateChangedListener {
    private static final String TAG = "CounterFragment";
    /**
     * Target used when the loaded counter has no value: increment wraps the position after 33, and
     * invalidateUI computes the percent against it.
     */
    public static final int DEFAULT_VALUE = 33;
    /**
     * Argument keys that the init methods read when the session has no selected counter; all four
     * are read with getString, so callers must put strings, and the id must be numeric.
     */
    public static final String COUNTER_ID_ATTRIBUTE = "COUNTER_ID";
    public static final String COUNTER_NAME_ATTRIBUTE = "COUNTER_NAME";
    public static final String COUNTER_VALUE_ATTRIBUTE = "COUNTER_VALUE";
    public static final String COUNTER_PROGRESS_ATTRIBUTE = "COUNTER_PROGRESS";
    /**
     * Position in the current round. When a target is set, invalidateUI re-parses it from
     * Current_progress, so every change here must be mirrored in Current_progress before the UI is
     * refreshed, or the old value comes back.
     */
    long increment_progress = 0;
    /**
     * Keys used by onSaveInstanceState and restoreSavedState; the position itself is saved as a
     * long under the _INT key.
     */
    private static final String STATE_SELECTED_COUNTER_NAME = "SELECTED_COUNTER_NAME";
    private static final String STATE_SELECTED_COUNTER_VALUE = "STATE_SELECTED_COUNTER_VALUE";
    private static final String STATE_SELECTED_COUNTER_ID = "STATE_SELECTED_COUNTER_ID";
    private static final String STATE_SELECTED_COUNTER_INCREMENT_PROGRESS = "STATE_SELECTED_COUNTER_INCREMENT_PROGRESS";
    private static final String STATE_SELECTED_COUNTER_INCREMENT_PROGRESS_INT = "STATE_SELECTED_COUNTER_INCREMENT_PROGRESS_INT";
    private static final String STATE_SELECTED_COUNTER_PROGRESS = "STATE_SELECTED_COUNTER_PROGRESS";
    private static final String TAG_PEN = "SpenExample C";
    /**
     * Preference keys that hold the bubble's last screen position; onWidgetPositionChanged writes
     * them and both show calls read them, with 100 as the default for each.
     */
    private static final String KEY_POSITION_X = "position_x";
    private static final String KEY_POSITION_Y = "position_y";
    private static final long DEFAULT_VIBRATION_DURATION = 30;
    private static final int BLUETOOTH_PERMISSION_REQUEST_CODE = 1;
    private static final int OVERLAY_PERMISSION_REQ_CODE = 1;
    int countervalue;
    private TextView counterLabel;
    TextView invite_txt;
    private Button incrementButton, decrementButton;
    private WaveLoadingView mWaveLoadingView;
    private SharedPreferences preferences;
    private SharedPreferences sharedPrefs;
    private Vibrator vibrator;
    private MediaPlayer incrementSoundPlayer, decrementSoundPlayer;
    private IntegerCounter counter;
    /**
     * Static, so a single floating bubble outlives this screen and is shared by later instances;
     * each onCreate points its listener at the newest screen.
     */
    private static AudioWidget audioWidget;
    private FirebaseAuth mAuth;
    /**
     * Counter fields kept as strings, as the row stores them: value is the target per round,
     * progress is the stored total across rounds, and Current_progress is the position shown on
     * the label.
     */
    private String id_Counter, name, value, progress, Current_progress;
    private DatabaseReference UsersRef;
    /**
     * Public and static. onCreate rebuilds it each time after closing the previous instance, so
     * code that reads it always sees the newest database object.
     */
    public static CounterDatabase counterDatabase;
    CircularProgressButton signIn_BTN;
    ImageView Reset_Button;
    private ColorPanelView newColorPanelView;
    private ColorPickerView colorPickerView;
    FirebaseUser fUser;
    String currentUserID;
    FirebaseAuth.AuthStateListener mAuthListener;
    String increment_progress_String;
    Display display;
    Drawable flyCounterIcon;
    private int anInt;
    /**
     * Part of increment_progress already added to the row's stored total. Auto_saveValue adds only
     * increment_progress minus this value and then sets it to increment_progress, so the same tap
     * is never added twice.
     */
    long put_progress;
    /**
     * Follows the position on each tap and decrement, and is cleared when a round ends, on reset
     * and when the drawer opens; inside this class it is read only through getReset_progress.
     */
    long reset_progress;
    private static final int REQUEST_STORAGE_PERMISSION = 123;
    private Bundle savedInstanceState;
    private static final BigInteger LONG_MAX = BigInteger.valueOf(Long.MAX_VALUE);
    private static final BigInteger LONG_THRESHOLD = LONG_MAX.subtract(BigInteger.valueOf(100000L));
    PrayerSession prayerSession;
    /**
     * Created together with the fragment, so onCreate registers the same instance that onDestroy
     * later unregisters.
     */
    private final UpdateReceiver updateReceiver = new UpdateReceiver();

    public long getReset_progress() {
        return reset_progress;
    }

    public void setReset_progress(long reset_progress) {
        this.reset_progress = reset_progress;
    }

    public long getPut_progress() {
        return put_progress;
    }

    public void setPut_progress(long put_progress) {
        this.put_progress = put_progress;
    }

    CounterList counterList;
    /**
     * Index of the loaded counter in the DAO's full list, or -1 until it is found; when the id is
     * missing from the list, the init methods fall back to the session's stored top position.
     */
    int counter_Position = -1;



    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // allowMainThreadQueries lets every DAO call in this class run on the UI thread. The only
        // background access is in updateDatabaseWithProgress. The previous screen's instance is closed.
        if (counterDatabase != null) counterDatabase.close();
        counterDatabase= Room.databaseBuilder(getContext(), CounterDatabase.class,"mycounterdb").allowMainThreadQueries().build();
        // The session is created before restoreSavedState and before the widget is built, because
        // the theme color and the later loads both read from it.
        prayerSession = new PrayerSession(getContext());
        // Initialize sharedPrefs early in onCreate()
        if (sharedPrefs == null && getActivity() != null) {
            sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
            Log.d(TAG, "onCreate: sharedPrefs initialized");
        }

        // Restores name, target, id and position before any view exists. Because id_Counter is
        // restored here, the init call in onCreateView sees the same id and leaves put_progress as
        // restoreSavedState set it.
        restoreSavedState(savedInstanceState);
        IntentFilter updateIntentFilter = new IntentFilter(Actions.COUNTER_SET_CHANGE.getActionName());
        IntentFilter syncIntentFilter = new IntentFilter(Actions.COUNTER_SYNC.getActionName());

        // Adding CATEGORY_DEFAULT to both filters lets broadcasts that carry that category still
        // match; intents without categories match either way.
        updateIntentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        syncIntentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        // Both filters are registered on the Application context for one receiver, which
        // onDestroy unregisters. RECEIVER_NOT_EXPORTED limits it to broadcasts sent from inside
        // this app.
        ContextCompat.registerReceiver(requireActivity().getApplication(), updateReceiver, updateIntentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(requireActivity().getApplication(), updateReceiver, syncIntentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        // Initialize audioWidget once
        if (audioWidget == null) {
            // Built only while the static field is empty; all four colors come from the theme
            // color chosen at that moment, so a later theme change does not recolor a bubble that
            // already exists.
            AudioWidget.Builder builder = new AudioWidget.Builder(getContext())
                    .darkColor(prayerSession.getSelectedColor())
                    .lightColor(prayerSession.getSelectedColor())
                    .crossColor(prayerSession.getSelectedColor())
                    .crossOverlappedColor(prayerSession.getSelectedColor());
            audioWidget = builder.build();
        }
        // The static widget counts for the newest counter screen.
        audioWidget.controller().onWidgetStateChangedListener(this);
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Fetched once here; vibrate uses it for every tap, reset and round end.
        vibrator = (Vibrator) requireActivity().getSystemService(Context.VIBRATOR_SERVICE);
        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Recolors the circle layer and the border stroke of the drawable resources with the theme
        // color; onCreateView repeats the same calls with the same values.
        LayerDrawable circleLayers = (LayerDrawable) getResources().getDrawable(R.drawable.circle);
        GradientDrawable circleShape = (GradientDrawable) circleLayers.findDrawableByLayerId(R.id.image_circle);
        circleShape.setColor(prayerSession.getSelectedColor());
        circleShape.setStroke(10, prayerSession.getSelectedColor());
        LayerDrawable borderLayers = (LayerDrawable) getResources().getDrawable(R.drawable.prayerborder);
        GradientDrawable borderShape = (GradientDrawable) borderLayers.findDrawableByLayerId(R.id.border);
        borderShape.setStroke(3, prayerSession.getSelectedColor());
        // Without this, onCreateOptionsMenu and onPrepareOptionsMenu are not called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.counter, container, false);
        prayerSession = new PrayerSession(getContext());
        mAuth = FirebaseAuth.getInstance();
        fUser = FirebaseAuth.getInstance().getCurrentUser();
        // When a user is signed in and the network is fully connected, the grand total is
        // reconciled with the online profile each time the view is built; when signed out or
        // offline, nothing is sent.
        if (fUser != null) {
            currentUserID = FirebaseAuth.getInstance().getCurrentUser().getUid();
            UsersRef = FirebaseDatabase.getInstance().getReference().child("profiles").child(currentUserID);
            if (ProjectUtils.isNetworkFullConnected(getContext())){
                SetOnlineScore(currentUserID);

            }
        }
        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        incrementButton = view.findViewById(R.id.incrementButton);
        // Button taps always go straight to increment or decrement; the label and the wave view
        // below count only while LABEL_CONTROL_ON is set, which defaults to true.
        incrementButton.setOnClickListener(clicked -> {
                increment();
        });
        decrementButton = view.findViewById(R.id.decrementButton);
        decrementButton.setOnClickListener(clicked -> {
                decrement();
        });



        counterLabel = view.findViewById(R.id.counterLabel);
        // The digit font is loaded from the app's assets on every view creation and applied to the
        // position label.
        CounterLabel_typeFace = Typeface.createFromAsset(getContext().getAssets(), "font/digits_bold.ttf");
        counterLabel.setTypeface(CounterLabel_typeFace);
        counterLabel.setOnClickListener(clicked -> {
            if (sharedPrefs.getBoolean(SharedPrefKeys.LABEL_CONTROL_ON.getName(), true)) {
                increment();
            }
        });
        mWaveLoadingView = view.findViewById(R.id.waveLoadingView);
        mWaveLoadingView.setBorderColor(prayerSession.getSelectedColor());
        mWaveLoadingView.setWaveColor(prayerSession.getSelectedColor());
        mWaveLoadingView.setCenterTitleStrokeColor(prayerSession.getSelectedColor());
        Reset_Button = view.findViewById(R.id.Reset_Button);
        // The outline shadow color setters exist only from API 28, so older devices keep the
        // default shadow color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Reset_Button.setOutlineAmbientShadowColor(prayerSession.getSelectedColor());
            Reset_Button.setOutlineSpotShadowColor(prayerSession.getSelectedColor());
        }
        Reset_Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfirmReset();
            }
        });
        LayerDrawable circleLayers = (LayerDrawable) getResources().getDrawable(R.drawable.circle);
        GradientDrawable circleShape = (GradientDrawable) circleLayers.findDrawableByLayerId(R.id.image_circle);
        circleShape.setColor(prayerSession.getSelectedColor());
        circleShape.setStroke(10, prayerSession.getSelectedColor());
        LayerDrawable borderLayers = (LayerDrawable) getResources().getDrawable(R.drawable.prayerborder);
        GradientDrawable borderShape = (GradientDrawable) borderLayers.findDrawableByLayerId(R.id.border);
        borderShape.setStroke(3, prayerSession.getSelectedColor());
        mWaveLoadingView.setOnClickListener(clicked -> {
            if (sharedPrefs.getBoolean(SharedPrefKeys.LABEL_CONTROL_ON.getName(), true)) {
                increment();
            }
        });
        // Check for temp counterId in PrayerSession
        String tempCounterId = prayerSession.getTempCounterId();
        // A pending id left in the session takes priority and is cleared after use, so it opens
        // its counter only once; parseInt throws if the stored id is not numeric.
        if (tempCounterId != null) {
            int counterId = Integer.parseInt(tempCounterId);
            Log.d(TAG, "onCreateView: Found temp counterId in PrayerSession: " + counterId);
            initCurrentCounter_fromnotification(counterId);
            prayerSession.clearTempCounterId();
            Log.d(TAG, "onCreateView: Cleared temp counterId from PrayerSession");
        } else if (getArguments() != null && getArguments().containsKey("counter_id")) {
            int counterId = getArguments().getInt("counter_id", -1);
            if (counterId != -1) {
                Log.d(TAG, "onCreateView: Loading counter data from arguments with counterId: " + counterId);
                initCurrentCounter_fromnotification(counterId);
            } else {
                Log.w(TAG, "Invalid counterId in arguments");
            }
        } else {
            Log.d(TAG, "onCreateView: No counter_id in arguments or PrayerSession");
            // With neither source present, the session's selected counter or the string arguments
            // decide, in initCurrentCounter.
            initCurrentCounter();
        }
        // With no selected counter in the session, the add dialog opens so the user can create
        // one. This also happens after a counter was opened by id, because those paths do not set
        // the session's selection.
        if (prayerSession.IS_PrayerCounter() == null) {
            showAddDialog();
        }
        ((MainActivity) requireActivity()).restoreNavigationIcon();
        return view;
    }

    private void initCurrentCounter_() {
        if (prayerSession.IS_PrayerCounter() != null) {
            id_Counter = prayerSession.IS_PrayerCounter();
            CounterList counterList = counterDatabase.counterDao().getCounterById(Integer.parseInt(id_Counter));
            if (counterList != null) {
                name = counterList.getCountername();
                value = counterList.getCountervalue();
                progress = counterList.getCounterprogress();
                Current_progress = counterList.getCounter_Current_progress();
                // Safeguard against null Current_progress
                increment_progress = Current_progress != null ? Long.parseLong(Current_progress) : 0L;
            }
        } else {
            name = requireArguments().getString(COUNTER_NAME_ATTRIBUTE);
            id_Counter = requireArguments().getString(COUNTER_ID_ATTRIBUTE);
            value = requireArguments().getString(COUNTER_VALUE_ATTRIBUTE);
            progress = requireArguments().getString(COUNTER_PROGRESS_ATTRIBUTE);
            Current_progress = String.valueOf(0);
            increment_progress = 0;
            prayerSession.SetPrayerCounter(id_Counter);
        }
        invalidateUI();
    }

    /**
     * Loads the counter to show. The session's selected id comes first and is read from its row;
     * otherwise the string arguments are taken as they are, with the position at 0 and the session
     * left unchanged. On both paths the full list is searched in order for the row's index; for
     * example, ids 4, 9 and 12 with id 9 give position 1.
     */
    private void initCurrentCounter() {
        counter_Position = -1; // Default to -1 if not found
        // The id from before this load, compared at the end to tell a switch to another counter
        // from a reload of the same one.
        String loaded_id = id_Counter;
        if (prayerSession.IS_PrayerCounter() != null) {
            id_Counter = prayerSession.IS_PrayerCounter();
            int counterId = Integer.parseInt(id_Counter);
            CounterList counterList = counterDatabase.counterDao().getCounterById(counterId);
            if (counterList != null) {
                name = counterList.getCountername();
                value = counterList.getCountervalue();
                progress = counterList.getCounterprogress();
                Current_progress = counterList.getCounter_Current_progress();
                // A row with no stored position starts the round at 0.
                increment_progress = Current_progress != null ? Long.parseLong(Current_progress) : 0L;
                // Find position in counter list


                List<CounterList> counters = counterDatabase.counterDao().getCounterData();
                for (int i = 0; i < counters.size(); i++) {
                    if (counters.get(i).getId() == counterId) {
                        counter_Position = i; // Set a class variable to store position
                        break;
                    }
                }
            }
        } else {
            // requireArguments throws when the fragment has no arguments, so this branch needs
            // them; value and progress may still be null, and invalidateUI falls back to the
            // default target when value is null.
            name = requireArguments().getString(COUNTER_NAME_ATTRIBUTE);
            id_Counter = requireArguments().getString(COUNTER_ID_ATTRIBUTE);
            value = requireArguments().getString(COUNTER_VALUE_ATTRIBUTE);
            progress = requireArguments().getString(COUNTER_PROGRESS_ATTRIBUTE);
            Current_progress = String.valueOf(0);
            increment_progress = 0;

            if (id_Counter != null) {
                // parseInt throws if the id argument is not numeric.
                int counterId = Integer.parseInt(id_Counter);
                List<CounterList> counters = counterDatabase.counterDao().getCounterData();
                for (int i = 0; i < counters.size(); i++) {
                    if (counters.get(i).getId() == counterId) {
                        counter_Position = i; // Set a class variable to store position
                        break;
                    }
                }
            }
        }
        if (counter_Position != -1) {
            Log.d(TAG, "Counter position in list: " + counter_Position);
        } else if (prayerSession.IS_Counter_Set_Top() != null) {
            counter_Position = Integer.parseInt(prayerSession.IS_Counter_Set_Top());
            Log.d(TAG, "Counter not found in list");
        }
        // A newly opened counter's stored position is already in its total.
        if (!Objects.equals(loaded_id, id_Counter)) this.setPut_progress(increment_progress);

        invalidateUI();
    }

    /**
     * Redraws the label and the wave view from the fields. The percent is position times 100
     * divided by the target, using integer division: target 33 at position 11 gives 1100 / 33 =
     * 33, and position 32 gives 96. Each view is checked for null because the init methods can run
     * before onCreateView has found them.
     */
    private void invalidateUI() {
        if (Current_progress == null) {
            if (counterLabel != null) counterLabel.setText("0");
        } else {
            if (counterLabel != null) counterLabel.setText(Current_progress);
        }
        if (value != null) {
            // value must be a numeric string at this point, or parseLong throws.
            long target = Long.parseLong(value);
            if (Current_progress == null) {
                increment_progress = 0;
            } else {
                // The position is re-derived from Current_progress here, which makes the string
                // the source of truth for what is displayed.
                increment_progress = Long.parseLong(Current_progress);
            }

            long percent = (increment_progress * 100) / target;
            if (mWaveLoadingView != null) {
                mWaveLoadingView.setProgressValue((int) percent);
                mWaveLoadingView.setTopTitle(value);
            }

        } else {
            // With no target, the default of 33 is both shown and used as the divisor, and
            // increment_progress keeps its current value.
            countervalue = DEFAULT_VALUE;
            long defaultTarget = countervalue;
            long percent = (increment_progress * 100) / defaultTarget;
            if (mWaveLoadingView != null) {
                mWaveLoadingView.setProgressValue((int) percent);
                mWaveLoadingView.setTopTitle(String.valueOf(DEFAULT_VALUE));
            }
        }

        if (name != null) {
            mWaveLoadingView.setCenterTitle(name);
            if (mWaveLoadingView != null) mWaveLoadingView.setCenterTitle(name);
        } else {
            // Without a name, the center shows a fixed default title.
            if (mWaveLoadingView != null) mWaveLoadingView.setCenterTitle("أستغفر الله");
        }

        if (mWaveLoadingView != null) {
            // Each redraw sets a three-second wave animation.
            mWaveLoadingView.setAnimDuration(3000);
        }

    }

    /**
     * Counts one tap. With a target, the tap that reaches it ends the round: saveValue adds the
     * round's unsaved taps plus this one to the stored total, and then the position and
     * put_progress go back to 0. For example, target 33, put_progress 10 and position 32 add 32 -
     * 10 + 1 = 23. Every other tap only marks the row for saving and moves the position up by one.
     */
    public void increment() {
        if (value == null) {
            // Use default value (33)
            long currentProgressLong = this.increment_progress;

            // With no target, positions run from 0 to 33 and the tap after 33 wraps to 0 with a
            // long vibration; on this path the row is never marked for saving.
            if (currentProgressLong >= DEFAULT_VALUE) {
                this.increment_progress = 0;
                Current_progress = String.valueOf(0);
                vibrate(780);
            } else {
                this.increment_progress = currentProgressLong + 1;
                Current_progress = String.valueOf(this.increment_progress);
                vibrate(50);
            }
        } else {
            // Logic for non-null value
            long target = Long.parseLong(value);
            long currentProgressLong = this.increment_progress;
            // The check uses target - 1 because the position has not moved yet for this tap: at 32
            // with target 33, this tap is the 33rd.
            long upperLimit = target - 1;

            if (currentProgressLong >= upperLimit) {
                // Runs before the position is cleared, because saveValue reads increment_progress
                // and put_progress to work out how much to add.
                saveValue();
                this.increment_progress = 0;
                this.setPut_progress(0);
                this.setReset_progress(0);
                Current_progress = String.valueOf(0);
                vibrate(830);
            } else {
                // Sets the row's save flag, so the next Auto_saveValue adds these taps to the
                // stored total.
                Do_Save_Value();
                this.increment_progress = currentProgressLong + 1;
                this.setReset_progress(this.increment_progress);
                Current_progress = String.valueOf(this.increment_progress);
                vibrate(48);
            }
        }
        // Sound, redraw and the grand-total step run on both paths, once the position is final.
        playSound(incrementSoundPlayer);
        invalidateUI();
        updatePrayerCount();
        // Notify UpdateReceiver
        BroadcastHelper broadcastHelper = new BroadcastHelper(getContext());
        broadcastHelper.sendSelectCounterPROGRESSBroadcast(String.valueOf(this.increment_progress), id_Counter);
    }

    /**
     * Loads a counter by a given id, as onCreateView does for a pending session id or a counter_id
     * argument. A non-negative id is read from its row without touching the session's selection; a
     * negative one falls back to the string arguments and makes that id the session's selection.
     * The list search, the top-position fallback and the put_progress rule work as in
     * initCurrentCounter.
     */
    public void initCurrentCounter_fromnotification(int counterID) {
        counter_Position = -1; // Default to -1 if not found
        String loaded_id = id_Counter;
        Log.e("initCurrentCounter_fromnotification","counterID : "+counterID);
        if ( counterID >= 0){
            id_Counter = String.valueOf(counterID);
            CounterList counterList = counterDatabase.counterDao().getCounterById(counterID);
            // If no row has this id, the name, target and position keep their earlier values,
            // while id_Counter already holds the new id.
            if (counterList != null) {
                name = counterList.getCountername();
                value = counterList.getCountervalue();
                progress = counterList.getCounterprogress();
                Current_progress = counterList.getCounter_Current_progress();
                increment_progress = Current_progress != null ? Long.parseLong(Current_progress) : 0L;
                // Find position in counter list

                List<CounterList> counters =counterDatabase.counterDao().getCounterData();
                for (int i = 0; i < counters.size(); i++) {
                    if (counters.get(i).getId() == counterID) {
                        counter_Position = i; // Set a class variable to store position
                        break;
                    }
                }
            }
        } else{
            name = requireArguments().getString(COUNTER_NAME_ATTRIBUTE);
            id_Counter = requireArguments().getString(COUNTER_ID_ATTRIBUTE);
            value = requireArguments().getString(COUNTER_VALUE_ATTRIBUTE);
            progress = requireArguments().getString(COUNTER_PROGRESS_ATTRIBUTE);
            Current_progress = String.valueOf(0);
            increment_progress = 0;
            prayerSession.SetPrayerCounter(id_Counter);
            if (id_Counter != null) {
                int counterId = Integer.parseInt(id_Counter);
                List<CounterList> counters = counterDatabase.counterDao().getCounterData();
                for (int i = 0; i < counters.size(); i++) {
                    if (counters.get(i).getId() == counterId) {
                        counter_Position = i; // Set a class variable to store position
                        break;
                    }
                }
            }
        }
        if (counter_Position != -1) {
            Log.d(TAG, "Counter position in list: " + counter_Position);
        } else if (prayerSession.IS_Counter_Set_Top() != null){
            counter_Position = Integer.parseInt(prayerSession.IS_Counter_Set_Top());
            Log.d(TAG, "Counter not found in list");
        }
        // When the same id is reloaded, put_progress still covers only what this screen has
        // already added.
        if (!Objects.equals(loaded_id, id_Counter)) this.setPut_progress(increment_progress);
        invalidateUI();
    }




    /**
     * Reads back what onSaveInstanceState wrote; getLong gives 0 when the position key is absent.
     */
    private void restoreSavedState(final Bundle savedInstanceState) {
        // No saved state.
        if (savedInstanceState == null) {
            return;
        }
        name = savedInstanceState.getString(STATE_SELECTED_COUNTER_NAME);
        value = savedInstanceState.getString(STATE_SELECTED_COUNTER_VALUE);
        id_Counter = savedInstanceState.getString(STATE_SELECTED_COUNTER_ID);
        progress = savedInstanceState.getString(STATE_SELECTED_COUNTER_PROGRESS);
        increment_progress_String = savedInstanceState.getString(STATE_SELECTED_COUNTER_INCREMENT_PROGRESS);
        increment_progress = savedInstanceState.getLong(STATE_SELECTED_COUNTER_INCREMENT_PROGRESS_INT);
        // The screen that saved this state had its taps saved by onStop.
        setPut_progress(increment_progress);

        Log.d(TAG, "  savedInstanceState != null");
    }

    /**
     * Saves the counter fields and the position, so a recreated screen can restore them in
     * onCreate before its view is built.
     */
    @Override
    public void onSaveInstanceState(final Bundle savedInstanceState) {
        savedInstanceState.putString(STATE_SELECTED_COUNTER_NAME, name);
        savedInstanceState.putString(STATE_SELECTED_COUNTER_VALUE, value);
        savedInstanceState.putString(STATE_SELECTED_COUNTER_ID, id_Counter);
        savedInstanceState.putString(STATE_SELECTED_COUNTER_PROGRESS, progress);
        savedInstanceState.putLong(STATE_SELECTED_COUNTER_INCREMENT_PROGRESS_INT, increment_progress);
        savedInstanceState.putString(STATE_SELECTED_COUNTER_INCREMENT_PROGRESS, increment_progress_String);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        // Remove any menu items.
        menu.clear();
        inflater.inflate(R.menu.counter_menu, menu);
    }

    @Override
    public void onPrepareOptionsMenu(final Menu menu) {

        // The drawer state decides visibility: the athkar and reset items are hidden while the
        // drawer is open.
        boolean navigationOpen = ((MainActivity) requireActivity()).isNavigationOpen();

        menu.findItem(R.id.menu_athkar_title).setVisible(!navigationOpen);

        MenuItem editItem = menu.findItem(R.id.menu_edit);
        MenuItem deleteItem = menu.findItem(R.id.menu_delete);
        MenuItem settingsItem = menu.findItem(R.id.menu_settings);
        MenuItem menu_reset = menu.findItem(R.id.menu_reset);
        menu_reset.setVisible(!navigationOpen);
        // Opening the drawer saves the unsaved taps, clears the save flag and clears
        // reset_progress, as onStop does; this runs each time the menu is prepared while the
        // drawer is open.
        if (navigationOpen){
            Auto_saveValue();
            Dont_Save_Value();
            setReset_progress(0);
        }
        // Edit and delete appear only once a counter id is loaded.
        if (id_Counter != null){
            editItem.setVisible(true);
            deleteItem.setVisible(true);
        } else {
            editItem.setVisible(false);
            deleteItem.setVisible(false);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.menu_athkar_title) {
            Intent athkarIntent = new Intent(getContext(), Athkar_Activity.class);
            startActivity(athkarIntent);
            return true;
        }
        // Toggles the floating bubble, which needs the draw-over-other-apps permission; without
        // it, the system settings page opens, and onActivityResult shows the bubble if the
        // permission was granted.
        if (itemId == R.id.menu_app_widget) {
            if (Settings.canDrawOverlays(getContext())) {
                if (audioWidget.isShown()) {
                    audioWidget.hide();
                    Log.d(TAG, "Widget hidden from menu");
                } else {
                    // Reinitialize if needed
                    if (AudioWidget.needsReinit) {
                        audioWidget = new AudioWidget.Builder(getContext())
                                .darkColor(prayerSession.getSelectedColor())
                                .lightColor(prayerSession.getSelectedColor())
                                .crossColor(prayerSession.getSelectedColor())
                                .crossOverlappedColor(prayerSession.getSelectedColor())
                                .build();
                        audioWidget.controller().onWidgetStateChangedListener(this);
                        AudioWidget.needsReinit = false;
                        Log.d(TAG, "Widget reinitialized");
                    }
                    // Shown at the last position saved by onWidgetPositionChanged, or at 100, 100
                    // the first time.
                    int startX = preferences.getInt(KEY_POSITION_X, 100);
                    int startY = preferences.getInt(KEY_POSITION_Y, 100);
                    audioWidget.show(startX, startY);
                    Log.d(TAG, "Widget shown from menu at X=" + startX + ", Y=" + startY);
                    Toast.makeText(getActivity(), "ضغطة مطوّلة لإخفاء السبحه العائمة", Toast.LENGTH_LONG).show();
                }
            } else {
                startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getActivity().getPackageName())), OVERLAY_PERMISSION_REQ_CODE);
            }
            return true;
        }
        if (itemId == R.id.menu_Change_theme) {
            int selectedColor = prayerSession.getSelectedColor();
            // Opens the preset color picker on the host activity, seeded with the current theme
            // color, with the alpha slider shown and custom presets turned off.
            ColorPickerDialog.newBuilder().setDialogType(ColorPickerDialog.TYPE_PRESETS).setDialogId(0).setAllowPresets(false).setColor(selectedColor).setShowAlphaSlider(true).show(getActivity());
            return true;
        }
        if (itemId == R.id.menu_reset) {
            showResetConfirmationDialog();
            return true;
        }
        if (itemId == R.id.menu_edit) {
            showEditDialog();
            return true;
        }
        if (itemId == R.id.menu_delete) {
            showDeleteDialog();
            return true;
        }
        if (itemId == R.id.menu_settings) {
            SendUserToSettingsActivity();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    private void SendUserToSettingsActivity() {
        Intent settingsIntent = new Intent(getActivity(), SettingsActivity.class);
        startActivity(settingsIntent);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Sets the preferences as early as the fragment has a context, so the click checks can
        // read them before onCreate runs.
        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both players exist only between onResume and onPause, which releases them; playSound
        // depends on that window.
        incrementSoundPlayer = MediaPlayer.create(getContext(), R.raw.increment_sound);
        decrementSoundPlayer = MediaPlayer.create(getContext(), R.raw.decrement_sound);
        // Invalidate options menu to check if the navigation drawer is already open
        requireActivity().invalidateOptionsMenu();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Each player is reset before it is released; a new pair is created on the next onResume.
        incrementSoundPlayer.reset();
        incrementSoundPlayer.release();
        decrementSoundPlayer.reset();
        decrementSoundPlayer.release();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving the screen adds its unsaved taps to the row and clears the save flag, so those
        // taps reach the stored total even if the screen is never shown again.
        Auto_saveValue();
        Dont_Save_Value();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from the Application context, the same context onCreate registered with;
        // this one call removes both filters.
        requireActivity().getApplication().unregisterReceiver(updateReceiver);
    }

    @Override
    public void onColorSelected(int dialogId, @ColorInt int color) {
        Log.d(TAG, "onColorSelected() called with: dialogId = [" + dialogId + "], color = [" + color + "]");
    }

    @Override
    public void onDialogDismissed(int dialogId) {
        Log.d(TAG, "onDialogDismissed() called with: dialogId = [" + dialogId + "]");
    }

    @Override
    public void onColorChanged(int newColor) {
        newColorPanelView.setColor(colorPickerView.getColor());
    }

    private void showResetConfirmationDialog() {
        // The reset from the menu asks first. setCancelable(false) stops back and outside touches
        // from closing the dialog, and only the positive button calls reset.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setMessage(getResources().getText(R.string.dialog_reset_title))
                .setCancelable(false)
                .setPositiveButton(getResources().getText(R.string.dialog_button_reset),
                        (dialogInterface, i) -> reset())
                .setNegativeButton(getResources().getText(R.string.dialog_button_cancel), null);
        AlertDialog dialog = builder.create();
        // Widens the dialog window to the screen width, with the height fitted to its content.
        Objects.requireNonNull(dialog.getWindow()).setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    private void showEditDialog() {
        // Without a loaded id there is nothing to edit, so the menu item does nothing.
        if (id_Counter != null){
            EditDialog.newInstance().show(requireFragmentManager(), EditDialog.TAG);
        }
    }

    private void showDeleteDialog() {
        if (id_Counter != null) {
            // The dialog receives the session's selected id, while the guard checks the id loaded
            // here; the two can differ when a counter was opened by id without changing the
            // selection.
            DeleteDialog.newInstance(prayerSession.IS_PrayerCounter()).show(requireFragmentManager(), "DeleteDialog");
        }

    }

    private void reset() {
        // The taps of the unfinished round are added to the stored total first; then the position
        // goes back to 0, and the sync below stores it in the row and shows it in the list.
        Auto_saveValue();
        // Example: stored total 100, put_progress 0, position 14, with the row flagged: the save
        // writes 114, and these lines then restart the round at 0. The grand total in the session
        // is not changed.
        Current_progress = String.valueOf(0);
        this.increment_progress = 0;
        this.setPut_progress(0);
        this.setReset_progress(0);
        invalidateUI();
        // A longer vibration than a single tap marks the reset.
        vibrate(330);
        new BroadcastHelper(getContext()).sendSelectCounterPROGRESSBroadcast(String.valueOf(0), id_Counter);
    }

    public void ConfirmReset() {
        // Reached from the reset image button: yes dismisses the dialog and calls reset, and no
        // only dismisses it.
        new AlertDialog.Builder(getContext())
                .setIcon(R.mipmap.ic_launcher)
                .setTitle(getResources().getString(R.string.app_name))
                .setMessage("هل أنت متأكد أنك تريد تصفير السبحه؟")
                .setPositiveButton("نعم", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        reset();
                    }
                })
                .setNegativeButton("لا", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                })
                .show();
    }

    /**
     * Completes a round for increment. It adds position minus put_progress plus one, the final
     * tap, to the row's stored total, and writes the current name, target and position with it.
     * The caller resets the position after this returns.
     */
    private void saveValue() {
        mAuth = FirebaseAuth.getInstance() ;
        fUser = FirebaseAuth.getInstance().getCurrentUser();
        // Each completed round also starts an online reconcile while signed in and fully
        // connected.
        if (fUser != null) {
            currentUserID = FirebaseAuth.getInstance().getCurrentUser().getUid();
            UsersRef = FirebaseDatabase.getInstance().getReference().child("profiles").child(currentUserID);
            if (ProjectUtils.isNetworkFullConnected(getContext())){
                SetOnlineScore(currentUserID);

            }
        }

        // Clears the row's save flag first; the row is then read again below, so the later update
        // keeps the flag cleared.
        Dont_Save_Value();

        if (id_Counter != null) {
            int counterId = Integer.parseInt(id_Counter);

            CounterList counterList = counterDatabase.counterDao().getCounterById(counterId);
            if (counterList != null) {
                int rowId = counterList.getId();

                // The row's stored total must be a numeric string, or parseLong throws.
                long storedTotal = Long.parseLong(counterList.getCounterprogress());

                // Example: stored 200, put_progress 0 and position 32 with target 33 give 32 - 0 +
                // 1 + 200 = 233.
                long newTotal = (increment_progress - this.getPut_progress())+1 +storedTotal ;
                counterList.setId(rowId);
                counterList.setCountername(name);
                counterList.setCountervalue(value);
                counterList.setCounterprogress(String.valueOf(newTotal));
                // Current_progress still holds the position before the wrap here; increment sets
                // it to 0 after this returns.
                counterList.setCounter_Current_progress(Current_progress);


                // The row is updated only when isCounterList returns 1 for its id; otherwise a
                // toast shows the row id and nothing is written.
                if (counterDatabase.counterDao().isCounterList(rowId) == 1) {
                    counterDatabase.counterDao().Update(counterList);
                    Toast.makeText(getActivity(), "تم حفظ : "+ name +
                            "\n" + "مجموع التسبيح لهذه السبحه :" + newTotal,Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getActivity(), rowId + " Not Added السبحة", Toast.LENGTH_LONG).show();
                }
            }
        }
        invalidateUI();
    }


    /**
     * Adds the round's taps not yet added, position minus put_progress, to the stored total, but
     * only when the row's save flag is set. Example: stored 100, put_progress 5 and position 12
     * write 107 and move put_progress to 12. After decrements the difference can be negative and
     * lowers the total: put_progress 10 and position 9 turn 100 into 99.
     */
    private void Auto_saveValue() {
        if (id_Counter != null) {
            int counterId = Integer.parseInt(id_Counter);
            CounterList counterList = counterDatabase.counterDao().getCounterById(counterId);
            if (counterList != null) {
                int rowId = counterList.getId();

                long storedTotal = Long.parseLong(counterList.getCounterprogress());
                long newTotal = (increment_progress - this.getPut_progress())+ storedTotal;
                // With the flag clear, the total is left as it is, yet put_progress still moves up
                // to the position below, so that difference is never added later.
                if (counterList.isWill_save_Counter()) {
                    counterList.setCounterprogress(String.valueOf(newTotal));
                }
                counterList.setId(rowId);
                counterList.setCountername(name);
                counterList.setCountervalue(value);
                // Name, target and position are written on every call, whether or not the total
                // changed.
                counterList.setCounter_Current_progress(Current_progress);

                if (counterDatabase.counterDao().isCounterList(rowId) == 1) {
                    counterDatabase.counterDao().Update(counterList);
                    // put_progress catches up only after the row has been updated; if the row is
                    // not found, it keeps its old value.
                    this.setPut_progress(increment_progress);
                }
            }
        }
        invalidateUI();
    }

    /**
     * Clears the row's save flag, which Auto_saveValue reads. It always runs after Auto_saveValue,
     * so the flag stays clear until the next tap or decrement sets it again.
     */
    private void Dont_Save_Value() {
        if (id_Counter != null) {
            int counterId = Integer.parseInt(id_Counter);
            CounterList counterList = counterDatabase.counterDao().getCounterById(counterId);
            if (counterList != null) {
                int rowId = counterList.getId();

                counterList.setWill_save_Counter(false);
                if (counterDatabase.counterDao().isCounterList(rowId) == 1) {
                    counterDatabase.counterDao().Update(counterList);
                }
            }
        }
    }
    /**
     * Sets the row's save flag. Each tap that does not end a round and each decrement call this,
     * costing one read and one write on the main thread.
     */
    private void Do_Save_Value() {
        if (id_Counter != null) {
            int counterId = Integer.parseInt(id_Counter);
            CounterList counterList = counterDatabase.counterDao().getCounterById(counterId);
            if (counterList != null) {
                int rowId = counterList.getId();

                counterList.setWill_save_Counter(true);
                if (counterDatabase.counterDao().isCounterList(rowId) == 1) {
                    counterDatabase.counterDao().Update(counterList);
                }
            }
        }
    }

    private void vibrate(final long millis) {
        // Vibration is on unless the VIBRATION_ON preference is false.
        if (sharedPrefs.getBoolean(SharedPrefKeys.VIBRATION_ON.getName(), true)) {
            vibrator.vibrate(millis);
        }
    }

    private void playSound(final MediaPlayer soundPlayer) {
        // Sounds are off unless SOUNDS_ON is true; a player that is still playing is rewound, so a
        // quick second tap restarts the sound.
        if (sharedPrefs.getBoolean(SharedPrefKeys.SOUNDS_ON.getName(), false)) {
            if (soundPlayer.isPlaying()) {
                soundPlayer.seekTo(0);
            }
            soundPlayer.start();
        }
    }

    /**
     * Public entry point that reloads the selected counter and redraws; initCurrentCounter already
     * redraws, so the second call repeats it.
     */
    public void updateList() {
        initCurrentCounter();
        invalidateUI();
    }


    /**
     * Writes only the displayed position to the row, on a new thread. The lambda reads
     * Current_progress and id_Counter when it runs, not when it was started, so a value changed in
     * between is the one that gets written.
     */
    private void updateDatabaseWithProgress() {
        if (id_Counter != null) {
            int counterId = Integer.parseInt(id_Counter);
            new Thread(() -> {
                CounterList counterList = counterDatabase.counterDao().getCounterById(counterId);
                if (counterList != null) {
                    // Update only the progress
                    counterList.setCounter_Current_progress(Current_progress);
                    counterDatabase.counterDao().Update(counterList);

                    Log.d(TAG, "Updated database with progress: " + this.Current_progress + " for counter ID: " + this.id_Counter);
                } else {
                    Log.w(TAG, "Counter with ID " + this.id_Counter + " not found in database");
                }
            }).start();
        } else {
            Log.w(TAG, "id_Counter is null, cannot update database");
        }
    }



    private boolean isFragmentActive() {
        // True while the fragment is attached and not being removed; it gates the save in the
        // receiver and the counting of bubble taps.
        return this.isAdded() && !this.isDetached() && !this.isRemoving();
    }

    // Receives updates when the current counter is changed or updated.
    private class UpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            String action = intent.getAction();
            if (Actions.COUNTER_SET_CHANGE.getActionName().equals(action)) {
                // The counter on screen keeps its unsaved taps when another one is loaded, as in
                // onStop; an edit of the same counter saves nothing over its new name and target.
                if (isFragmentActive() && !Objects.equals(id_Counter, prayerSession.IS_PrayerCounter())) {
                    Auto_saveValue();
                    Dont_Save_Value();
                }
                // The reload runs on every COUNTER_SET_CHANGE, active screen or not, and picks up
                // the session's new selection or the new name and target.
                initCurrentCounter();
                invalidateUI();
            } else if (Actions.COUNTER_SYNC.getActionName().equals(action)) {
                String counterId = intent.getStringExtra(BroadcastHelper.EXTRA_COUNTER_ID);
                String progress = intent.getStringExtra(BroadcastHelper.EXTRA_COUNTER_PROGRESS);
                // A sync is applied only when both extras are present and the id is the counter on
                // screen; parseLong throws if the progress is not numeric.
                if (counterId != null && progress != null && counterId.equals(id_Counter)) {
                    Current_progress = progress;
                    increment_progress = Long.parseLong(progress);
                    invalidateUI();
                    // Stores the adopted position off the main thread.
                    updateDatabaseWithProgress();
                    Log.d(TAG, "Received COUNTER_SYNC: ID=" + counterId + ", Progress=" + progress);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On return from the settings page, the bubble is shown only if the permission was
        // granted.
        if (requestCode == OVERLAY_PERMISSION_REQ_CODE) {
            if (Settings.canDrawOverlays(getContext()))
                audioWidget.show(preferences.getInt(KEY_POSITION_X, 100), preferences.getInt(KEY_POSITION_Y, 100));
        }
    }

    @Override
    public void onWidgetStateChanged(AudioWidget.State state) {
        // Each tap on the bubble toggles it and counts like a tap on the screen, while this
        // screen is attached; otherwise the tap changes nothing.
        if (state != AudioWidget.State.REMOVED && isFragmentActive()) increment();
    }

    @Override
    public void onWidgetPositionChanged(int x, int y) {
        // apply writes the position in the background; the last reported position is the one used
        // the next time the bubble is shown.
        preferences.edit().putInt(KEY_POSITION_X, x).putInt(KEY_POSITION_Y, y).apply();
    }

    public void Show_TapTargetView() {
        display = getActivity().getWindowManager().getDefaultDisplay();
        flyCounterIcon = ContextCompat.getDrawable(getActivity(), R.drawable.ic_fly_counter_white);

        Rect iconTarget = new Rect(0, 0, flyCounterIcon.getIntrinsicWidth() * 2, flyCounterIcon.getIntrinsicHeight() * 2);
        iconTarget.offset(display.getWidth() / 2, display.getHeight() / 2);
    }

    public void requestStoragePermission() {
        // On API 33 and up the request goes through the fragment; below that, it goes through the
        // host activity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requestPermissions(new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_STORAGE_PERMISSION);
        } else {
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE},
                    REQUEST_STORAGE_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_STORAGE_PERMISSION && grantResults.length > 0) {
            int result = grantResults[0];
            getContext().getPackageManager();
        }
    }

    Typeface CounterLabel_typeFace;

    private void SetOnlineScore__(final String currentUserID) {

        Calendar mCalendar = Calendar.getInstance();
        String CURRENT_YEAR = String.valueOf(mCalendar.get(Calendar.YEAR));
        String CURRENT_MONTH = String.valueOf(mCalendar.get(Calendar.MONTH) + 1);
        String CURRENT_DAY = String.valueOf(mCalendar.get(Calendar.DATE));
        String datenow = CURRENT_DAY+"/"+CURRENT_MONTH+"/"+CURRENT_YEAR;
        DatabaseReference UsersScore_Date = FirebaseDatabase.getInstance().getReference().child("profiles").child(currentUserID).child("score_date").child("Year");
        DatabaseReference UsersScore_Year = FirebaseDatabase.getInstance().getReference().child("profiles").child(currentUserID).child("score_date").child("Year").child("Months");
        DatabaseReference RootRef = FirebaseDatabase.getInstance().getReference();

        UsersRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    Profile profile = dataSnapshot.getValue(Profile.class);

                    final String onlineScore = String.valueOf(profile.getScore());

                    int onlinescore = Integer.parseInt(onlineScore);
                    int currentscore = Integer.parseInt(prayerSession.IS_ALL_PRAYER_COUNTS());



                    if (onlinescore > currentscore) {
                        // current score = online score
                        prayerSession.Set_ALL_PRAYER_COUNTS(onlineScore);
                        Log.d(TAG, "############### onlinescore > currentscore : " + onlineScore);
                    } else if (onlinescore < currentscore) {
                        // online = current score
                        RootRef.addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                if (dataSnapshot.child("profiles").child(currentUserID).exists()) {
                                    HashMap<String, Object> update = new HashMap<>();
                                    update.put("score", currentscore);
                                    RootRef.child("profiles").child(currentUserID).updateChildren(update)
                                            .addOnCompleteListener(new OnCompleteListener<Void>() {
                                                @Override
                                                public void onComplete(@NonNull Task<Void> task) {
                                                    if (task.isSuccessful()) {
                                                        Log.d(TAG,"######################################## score  onlinescore Updated !");

                                                    } else {
                                                        Toast.makeText(getActivity().getApplicationContext(), "Problem updating Score !", Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            });
                                }
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {

                            }
                        });
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                String message = databaseError.getMessage();
                Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();

            }
        });


    }
    public void updatePrayerCount__() {
        // Get the current count from PrayerSession
        String currentCountStr = prayerSession.IS_ALL_PRAYER_COUNTS();
        BigInteger currentCount;

        // Parse the current count as BigInteger
        try {
            currentCount = (currentCountStr != null && !currentCountStr.isEmpty())
                    ? new BigInteger(currentCountStr)
                    : BigInteger.ZERO;
        } catch (NumberFormatException e) {
            currentCount = BigInteger.ZERO;
        }

        // Increment the count
        BigInteger newCount = currentCount.add(BigInteger.ONE);

        // Save the new count
        prayerSession.Set_ALL_PRAYER_COUNTS(newCount.toString());
    }
    /**
     * Adds one to the grand total, which PrayerSession stores as a string. A missing, empty or
     * unparsable value counts as 0, so the next stored value is 1. At 9,000,000,000,000,000,000 or
     * more it shows a toast and stops, which keeps the sum below Long.MAX_VALUE, about 9.22e18.
     */
    public void updatePrayerCount() {
        String currentCountStr = prayerSession.IS_ALL_PRAYER_COUNTS();
        Log.d("PrayerCount", "Raw IS_ALL_PRAYER_COUNTS: " + currentCountStr);

        long currentCount = 0;
        if (currentCountStr != null && !currentCountStr.isEmpty()) {
            try {
                currentCount = Long.parseLong(currentCountStr);
            } catch (NumberFormatException e) {
                Log.e("PrayerCount", "Failed to parse IS_ALL_PRAYER_COUNTS: " + e.getMessage());
            }
        }
        Log.d("PrayerCount", "Current count: " + currentCount);


// Check threshold
        if (currentCount >= 9_000_000_000_000_000_000L) {
            Toast.makeText(getContext(), "تم الوصول إلى الحد الأقصى للتسبيح: 9000000000000000000", Toast.LENGTH_LONG).show();
            Log.d("PrayerCount", "Max limit reached: 9000000000000000000");

            return;
        }
// Increment count
        long newCount = currentCount + 1;
        Log.d("PrayerCount", "New count: " + newCount);
        prayerSession.Set_ALL_PRAYER_COUNTS(String.valueOf(newCount));
        Log.d("PrayerCount", "Saved new count: " + newCount);
    }
    /**
     * Reconciles the grand total with the profile's score. First the session syncs the monthly
     * score from Firebase, then a single read of the profile is compared with the local total. If
     * the local total is higher, the difference is added to the monthly score, the profile score
     * is set to the local total, and on success the monthly node follows; if the online score is
     * higher, the local total takes it. Example: online 500, local 620 and monthly 40 add 120,
     * giving monthly 160 and score 620.
     */
    private void SetOnlineScore(final String currentUserID) {
        DatabaseReference userRef = FirebaseDatabase.getInstance().getReference().child("profiles").child(currentUserID);

        // A separate session object for this call; it shadows the field of the same name.
        PrayerSession prayerSession = new PrayerSession(getContext());
        // A one-element array, because the callbacks below can capture only effectively final
        // variables yet must update the monthly value.
        final long[] monthlyLocalScoreHolder = new long[1]; // Array to hold monthly score as effectively final

        // Sync monthly score from Firebase first
        prayerSession.syncMonthlyScoreFromFirebase(currentUserID, new PrayerSession.OnMonthlyScoreSyncedListener() {
            @Override
            public void onSynced(long monthlyScore) {
                monthlyLocalScoreHolder[0] = monthlyScore;
                // Proceed with total score sync
                userRef.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        Log.d(TAG, "Snapshot exists: " + snapshot.exists());
                        if (snapshot.exists()) {
                            Profile profile = snapshot.getValue(Profile.class);
                            Log.d(TAG, "Profile: " + (profile != null ? profile.toString() : "null"));
                            if (profile != null) {
                                long onlineScore = profile.getScore();
                                Log.d(TAG, "Online score: " + onlineScore);
                                long totalLocalScore;
                                try {
                                    totalLocalScore = Long.parseLong(prayerSession.IS_ALL_PRAYER_COUNTS());
                                } catch (NumberFormatException e) {
                                    Log.e(TAG, "Failed to parse IS_ALL_PRAYER_COUNTS: " + e.getMessage());
                                    totalLocalScore = 0L;
                                }
                                Log.d(TAG, "Total local score: " + totalLocalScore);
                                Log.d(TAG, "Monthly local score (synced): " + monthlyLocalScoreHolder[0]);
                                final long THRESHOLD = 9_000_000_000_000_000_000L; // 9e18
                                // The local total is capped at 9e18 before the comparison, so the
                                // online score is never set higher; a toast explains when the cap
                                // is passed.
                                long finalTotalScore = Math.min(totalLocalScore, THRESHOLD);
                                if (totalLocalScore > THRESHOLD) {
                                    Toast.makeText(getContext(), "تم الوصول إلى الحد الأقصى للتسبيح يمكنك إنشاء حساب آخر والإحتفاظ بالتسبيح: " + THRESHOLD, Toast.LENGTH_LONG).show();
                                }
                                // Example with equal values: online 620 and local 620 write
                                // nothing and only log.
                                if (onlineScore < finalTotalScore) {
                                    long pointsToAdd = finalTotalScore - onlineScore;
                                    if (pointsToAdd > 0) {
                                        monthlyLocalScoreHolder[0] += pointsToAdd; // Incremental monthly update
                                        prayerSession.setMonthlyPrayerCounts(String.valueOf(monthlyLocalScoreHolder[0]));
                                    }
                                    HashMap<String, Object> update = new HashMap<>();
                                    update.put("score", finalTotalScore);
                                    userRef.updateChildren(update)
                                            .addOnCompleteListener(task -> {
                                                if (task.isSuccessful()) {
                                                    // The monthly node is written only after the
                                                    // total-score write succeeds.
                                                    updateMonthlyScore(currentUserID, monthlyLocalScoreHolder[0]);
                                                    Log.d(TAG, "Total score updated successfully to: " + finalTotalScore);
                                                } else {
                                                    Log.e(TAG, "Failed to update score: " + (task.getException() != null ? task.getException().getMessage() : "Unknown error"));
                                                }
                                            });
                                } else if (onlineScore > finalTotalScore) {
                                    // The online score replaces the local total, and the monthly
                                    // score keeps the value it was synced to.
                                    prayerSession.Set_ALL_PRAYER_COUNTS(String.valueOf(onlineScore));
                                    Log.d(TAG, "Updated local total score from online: " + onlineScore);
                                } else {
                                    Log.d(TAG, "No update needed: onlineScore (" + onlineScore + ") equals finalTotalScore (" + finalTotalScore + ")");
                                }
                            } else {
                                Log.e(TAG, "Profile is null");
                            }
                        } else {
                            Log.e(TAG, "Snapshot does not exist for user: " + currentUserID);
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                        Log.e(TAG, "Database error: " + error.getMessage());
                        Toast.makeText(getContext(), error.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
    }

    /**
     * Stores the monthly score under profiles, then the user id, score_data, the year, months and
     * the month. Calendar.MONTH counts from 0, hence the +1: March reads as 2 and is stored under
     * 3. Locale.ENGLISH keeps the keys in ASCII digits whatever the device language.
     */
    private void updateMonthlyScore(String currentUserID, long monthlyScore) {
        Calendar mCalendar = Calendar.getInstance();
        String CURRENT_YEAR = String.format(Locale.ENGLISH, "%d", mCalendar.get(Calendar.YEAR));
        String CURRENT_MONTH = String.format(Locale.ENGLISH, "%d", mCalendar.get(Calendar.MONTH) + 1);
        DatabaseReference monthlyScoreRef = FirebaseDatabase.getInstance().getReference()
                .child("profiles")
                .child(currentUserID)
                .child("score_data")
                .child(CURRENT_YEAR)
                .child("months")
                .child(CURRENT_MONTH);
        monthlyScoreRef.setValue(monthlyScore)
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        Log.d(TAG, "Monthly score updated successfully to: " + monthlyScore);
                    } else {
                        Log.e(TAG, "Failed to update monthly score: " + task.getException());
                    }
                });
    }
    /**
     * A null, empty or non-numeric grand total reads as 0, so decrement can always subtract one
     * without throwing.
     */
    private long parseLocalScore() {
        try {
            String scoreStr = prayerSession.IS_ALL_PRAYER_COUNTS();
            return scoreStr != null && !scoreStr.isEmpty() ? Long.parseLong(scoreStr) : 0;
        } catch (NumberFormatException e) {
            Log.e(TAG, "Invalid local score format: " + e.getMessage());
            return 0;
        }
    }
    private void showAddDialog() {
        // Opens the dialog for creating a counter through the host's fragment manager, tagged with
        // this class's TAG.
        AddDialog dialog = new AddDialog();
        dialog.show(getFragmentManager(), TAG);}


    /**
     * Returns -1 when the counter was neither found in the list nor given a top-position fallback.
     */
    public int getCounterPosition() {
        return counter_Position; // Return the position, or -1 if not found
    }
    /**
     * Parses the displayed position; returns 0 before any counter has set it.
     */
    public long getIncrementProgress(){
        return Current_progress != null ? Long.parseLong(Current_progress) : 0;
    }
    public String getIdCounter(){
        return             id_Counter;
    }
    /**
     * Undoes one tap of the current round and is called by the decrement button; it never goes
     * below 0, so it cannot reach back into a finished round.
     */
    private void decrement() {
        // One step back within the round; at 0 there is nothing to undo.
        if (this.increment_progress <= 0) {
            return;
        }
        // Marked like a tap, so the next Auto_saveValue also takes the step off the stored total;
        // the grand total loses the step at once (never below 0).
        Do_Save_Value();
        prayerSession.Set_ALL_PRAYER_COUNTS(String.valueOf(Math.max(0, parseLocalScore() - 1)));
        // Example: position 10 with put_progress 10 becomes 9, and the next Auto_saveValue adds 9
        // - 10 = -1 to the stored total.
        this.increment_progress = this.increment_progress - 1;
        this.setReset_progress(this.increment_progress);
        Current_progress = String.valueOf(this.increment_progress);
        vibrate(48);
        playSound(decrementSoundPlayer);
        invalidateUI();
        // Sends the lowered position with the counter id, in the same way increment does.
        new BroadcastHelper(getContext()).sendSelectCounterPROGRESSBroadcast(String.valueOf(this.increment_progress), id_Counter);
    }
}
