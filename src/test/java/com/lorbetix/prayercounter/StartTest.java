/*
 * Starts MainActivity under Robolectric with counters stored through TestHelpers and checks what
 * it shows and where it routes. The cases are the counter tab, the drawer's counter list, the
 * bottom tabs, a colour choice that recreates the activity, picking a row in the drawer, a
 * selection broadcast without an id, and an intent naming a counter. Every activity is started
 * through start, which records its controller so destroyActivities can take each one down after
 * the test. The increment and decrement sounds are registered before each test so the counter
 * screen can load them.
 */
package com.lorbetix.prayercounter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbetix.prayercounter.Widget.AudioWidget;
import com.lorbetix.prayercounter.activities.CounterFragment;
import com.lorbetix.prayercounter.activities.CounterListFragment;
import com.lorbetix.prayercounter.activities.Fragment_Profile;
import com.lorbetix.prayercounter.activities.Fragment_Rank;
import com.lorbetix.prayercounter.activities.Fragment_Statistics;
import com.lorbetix.prayercounter.activities.MainActivity;
import com.lorbetix.prayercounter.controllers.PrayerSession;
import com.lorbetix.prayercounter.infrastructure.BroadcastHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** App start (drawer, tabs), the theme colour, and MainActivity's counter routes. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Controllers of every activity this test started, in start order; started.get(0) is the first
     * one, which the colour test reads again after the recreate.
     */
    private final List<ActivityController<MainActivity>> started = new ArrayList<>();

    @Before
    public void registerSounds() {
        // ShadowMediaPlayer needs media info for each data source it is asked to load; these are
        // the two raw sounds, addressed by an android.resource URI built from the app package name
        // and the resource id.
        for (int raw : new int[]{R.raw.increment_sound, R.raw.decrement_sound}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + Application.PACKAGE_NAME + "/" + raw),
                    new ShadowMediaPlayer.MediaInfo());
        }
    }

    // A live activity would be recreated by a later test class that changes the night mode.
    @After
    public void destroyActivities() {
        for (ActivityController<MainActivity> controller : started) {
            // Walks each activity back through pause, stop and destroy, the reverse of setup's
            // path to resume.
            controller.pause().stop().destroy();
        }
    }

    private static void addCounter(int id, String name) {
        // Target "5", position "2", total "0"; the reminder test expects the position, "2", on the
        // label.
        TestHelpers.storeCounter(id, name, "5", "2", "0");
    }

    private MainActivity start(Intent intent) {
        // setup() takes the activity through create, start and resume; idling then runs the
        // fragment transactions it posted, so shown finds a fragment.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        started.add(controller);
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    private static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /**
     * Opens the drawer at the start edge without animation, so it is open once the looper has
     * idled.
     */
    private static void openDrawer(MainActivity activity) {
        ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        ShadowLooper.idleMainLooper();
    }

    private static Fragment tab(MainActivity activity, int id) {
        // A tab click swaps the fragment in content_frame; idling commits that swap before it is
        // read back.
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
        return shown(activity);
    }

    @Test
    public void startShowsCounterDrawerListAndTabs() {
        addCounter(7, "سبحان الله");
        MainActivity activity = start(null);

        // No counter selected yet: the default counter, with the add dialog on top.
        CounterFragment counter = (CounterFragment) shown(activity);
        // No counter is selected in the session, so the fragment has no id and the label shows
        // "0".
        assertNull(counter.getIdCounter());
        assertEquals("0", ((TextView) activity.findViewById(R.id.counterLabel)).getText().toString());
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("CounterFragment"));

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.menu_frame) instanceof CounterListFragment);
        openDrawer(activity);
        assertTrue(activity.isNavigationOpen());
        // The one stored counter gives one row in the drawer's list.
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.rec)).getAdapter().getItemCount());

        assertTrue(tab(activity, R.id.tab_rank) instanceof Fragment_Rank);
        assertTrue(tab(activity, R.id.tab_statistics) instanceof Fragment_Statistics);
        assertTrue(tab(activity, R.id.tab_profile) instanceof Fragment_Profile);
        assertTrue(tab(activity, R.id.tab_counter) instanceof CounterFragment);
    }

    @Test
    public void chosenColourIsKeptAndAppliedAfterRecreate() {
        MainActivity activity = start(null);
        activity.onColorSelected(0, Color.RED);
        ShadowLooper.idleMainLooper();

        // The activity is read again from its controller, where the assertions expect the instance
        // made by the recreate.
        MainActivity recreated = started.get(0).get();
        assertEquals(Color.RED, new PrayerSession(recreated).getSelectedColor());
        assertTrue(AudioWidget.needsReinit);
        assertEquals(Color.RED, ((CardView) recreated.findViewById(R.id.add_counter_card)).getCardBackgroundColor().getDefaultColor());
        assertEquals(Color.RED, ((TextView) recreated.findViewById(R.id.tab_counter)).getCurrentTextColor());
        // needsReinit is static and outlives this test, so it is set back to false here.
        AudioWidget.needsReinit = false;
    }

    @Test
    public void tappedRowOpensItsCounterAndClosesTheDrawer() {
        addCounter(7, "سبحان الله");
        MainActivity activity = start(null);
        openDrawer(activity);

        ((RecyclerView) activity.findViewById(R.id.rec)).getChildAt(0).performClick();
        // Robolectric does not draw, so the drawer's closing slide is driven here frame by frame.
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Ten steps of 50 ms move the looper clock 500 ms, with computeScroll after each step
        // advancing the drawer's settle.
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            drawer.computeScroll();
        }

        assertEquals("7", new PrayerSession(activity).IS_PrayerCounter());
        assertEquals("7", ((CounterFragment) shown(activity)).getIdCounter());
        assertFalse(activity.isNavigationOpen());
    }

    @Test
    public void selectWithoutIdShowsTheDefaultCounter() {
        addCounter(7, "سبحان الله");
        // Counter 7 is selected before start, so the first fragment shows it and the broadcast has
        // a selection to clear.
        new PrayerSession(RuntimeEnvironment.getApplication()).SetPrayerCounter("7");
        MainActivity activity = start(null);
        assertEquals("7", ((CounterFragment) shown(activity)).getIdCounter());

        // As DeleteDialog sends it when no counter is left.
        new BroadcastHelper(activity).sendSelectCounterDetailsBroadcast("أستغفر الله", "33", "0", null);
        // Idling delivers the broadcast, whose last argument, the id, is null; the session
        // selection must then be cleared, and the fragment must show no id and "0".
        ShadowLooper.idleMainLooper();

        assertNull(new PrayerSession(activity).IS_PrayerCounter());
        assertNull(((CounterFragment) shown(activity)).getIdCounter());
        assertEquals("0", ((TextView) activity.findViewById(R.id.counterLabel)).getText().toString());
    }

    @Test
    public void reminderIntentOpensItsCounter() {
        addCounter(7, "سبحان الله");
        addCounter(9, "الحمد لله");
        new PrayerSession(RuntimeEnvironment.getApplication()).SetPrayerCounter("7");
        // The intent names counter 9 as an int extra while the session still selects 7; the
        // intent's counter must be the one shown.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("counter_id", 9);
        MainActivity activity = start(intent);

        assertEquals("9", ((CounterFragment) shown(activity)).getIdCounter());
        assertEquals("2", ((TextView) activity.findViewById(R.id.counterLabel)).getText().toString());
        // After the intent's counter is opened, no temporary counter id is left in the session.
        assertNull(new PrayerSession(activity).getTempCounterId());
    }
}
