/*
 * Exercises the floating counter bubble, an ExpandCollapseWidget added to the WindowManager, in
 * its two uses: opened from MainActivity's counter menu and run by PrayerService. Touches are sent
 * straight to the bubble as MotionEvents through tap, longPress and touch. After each step the
 * bubble is found again by scanning the views the shadow WindowManager holds. Before each test
 * overlay drawing is allowed, any sound source can be prepared, and counter 7 with target "33",
 * position "0" and total "10" is stored and selected.
 */
package com.lorbetix.prayercounter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.room.Room;

import com.lorbetix.prayercounter.DataBase.CounterDao;
import com.lorbetix.prayercounter.DataBase.CounterDatabase;
import com.lorbetix.prayercounter.Widget.AudioWidget;
import com.lorbetix.prayercounter.Widget.ExpandCollapseWidget;
import com.lorbetix.prayercounter.Widget.PrayerService;
import com.lorbetix.prayercounter.activities.MainActivity;
import com.lorbetix.prayercounter.controllers.PrayerSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;

/** The floating counter from the counter menu, and PrayerService. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    private Application app;
    private CounterDao dao;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The tap sounds are made in onResume and released in onPause.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        // Makes Settings.canDrawOverlays report true, so showing the bubble is not held back by
        // the overlay permission.
        ShadowSettings.setCanDrawOverlays(true);
        // Same database file as TestHelpers.storeCounter, so the service test can read back what
        // the bubble saved.
        dao = Room.databaseBuilder(app, CounterDatabase.class, "mycounterdb").allowMainThreadQueries().build().counterDao();
        TestHelpers.storeCounter(7, "تسبيح", "33", "0", "10");
        new PrayerSession(app).SetPrayerCounter("7");
    }

    @Test
    public void menuBubbleCountsMovesAndHides() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // CounterFragment's widget is static: an earlier test's one would hold that test's context.
        AudioWidget.needsReinit = true;
        shadowOf(activity).clickMenuItem(R.id.menu_app_widget);
        View bubble = bubble();
        // The bubble starts at x 100.
        assertEquals(100, ((WindowManager.LayoutParams) bubble.getLayoutParams()).x);

        tap(bubble);
        tap(bubble);
        tap(bubble);
        // Counter 7's stored position is "0", so three bubble taps show "3".
        assertEquals("3", ((TextView) activity.findViewById(R.id.counterLabel)).getText().toString());
        // With another tab shown, a tap changes nothing; back on the counter tab it counts again.
        activity.findViewById(R.id.tab_rank).performClick();
        ShadowLooper.idleMainLooper();
        tap(bubble);
        // Three counted taps make the grand total "3"; the tap made while the rank tab was shown
        // left it there.
        assertEquals("3", new PrayerSession(app).IS_ALL_PRAYER_COUNTS());
        activity.findViewById(R.id.tab_counter).performClick();
        ShadowLooper.idleMainLooper();
        tap(bubble);
        // The tap after returning to the counter tab counts again, so 3 becomes 4.
        assertEquals("4", ((TextView) activity.findViewById(R.id.counterLabel)).getText().toString());

        // A drag from (10, 10) to (60, 40) moves 50 px right and 30 px down: x goes from 100 to
        // 150, and the expected y of 130 is 30 more than its start.
        touch(bubble, MotionEvent.ACTION_DOWN, 10, 10);
        touch(bubble, MotionEvent.ACTION_MOVE, 60, 40);
        touch(bubble, MotionEvent.ACTION_UP, 60, 40);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        assertEquals(150, prefs.getInt("position_x", 0));
        assertEquals(130, prefs.getInt("position_y", 0));

        // A long press removes the bubble; opening it again restores the saved y of 130, and a
        // second menu click while it is shown removes it.
        longPress(bubble);
        assertNull(bubble());
        shadowOf(activity).clickMenuItem(R.id.menu_app_widget);
        assertEquals(130, ((WindowManager.LayoutParams) bubble().getLayoutParams()).y);
        shadowOf(activity).clickMenuItem(R.id.menu_app_widget);
        assertNull(bubble());
    }

    @Test
    public void serviceBubbleSavesItsTapsOnRemoveAndKeepsVibrationOff() {
        // commit() writes synchronously, so the setting is in place before the service starts.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(SharedPrefKeys.VIBRATION_ON.getName(), false).commit();
        PrayerService.setState(app, true);
        // setState starts the service with an intent; that intent is taken from the shadow
        // application and delivered by hand, with start id 1.
        Intent show = shadowOf(app).getNextStartedService();
        ServiceController<PrayerService> service = Robolectric.buildService(PrayerService.class, show).create().startCommand(0, 1);
        View bubble = bubble();
        assertNotNull(bubble);

        tap(bubble);
        tap(bubble);
        // With vibration off, the two taps made no vibration, so the vibrator's recorded duration
        // is 0.
        assertEquals(0, shadowOf((Vibrator) app.getSystemService(Vibrator.class)).getMilliseconds());
        PrayerService.setState(app, false);
        // The intent from setState(false) is delivered with start id 2; the bubble must then be
        // gone and its taps saved, with the stored total of "10" plus 2 taps giving "12".
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        assertNull(bubble());
        assertEquals("12", dao.getCounterById(7).getCounterprogress());
    }

    /**
     * Returns the first ExpandCollapseWidget among the views added to the WindowManager, or null
     * when none is shown.
     */
    private View bubble() {
        WindowManager windowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        for (View view : ((ShadowWindowManagerImpl) shadowOf(windowManager)).getViews()) {
            if (view instanceof ExpandCollapseWidget) return view;
        }
        return null;
    }

    private static void tap(View view) {
        // Down and up at the same point with no time between, so the view sees a tap and not a
        // drag.
        touch(view, MotionEvent.ACTION_DOWN, 10, 10);
        touch(view, MotionEvent.ACTION_UP, 10, 10);
    }

    private static void longPress(View view) {
        touch(view, MotionEvent.ACTION_DOWN, 10, 10);
        // No up event is sent; idling 100 ms past the long-press timeout lets the posted
        // long-press check run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time, event time and meta state are all 0; x and y are relative to the view, since
        // the event is dispatched to it directly.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }
}
