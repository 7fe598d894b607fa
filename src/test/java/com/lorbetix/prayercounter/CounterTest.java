/*
 * Robolectric tests of MainActivity's counter screen. Each test stores counters through
 * TestHelpers, selects one in PrayerSession and launches the activity. It then taps views, menu
 * items, dialog buttons and the drawer, and checks the on-screen label, the totals the DAO reads
 * back and the drawer list rows. Every helper idles the main looper after acting, so work the
 * screen posts has run before the asserts. The store arguments are the target, the position in the
 * current round and the stored total.
 */
package com.lorbetix.prayercounter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.room.Room;

import com.github.lzyzsd.circleprogress.ArcProgress;
import com.lorbetix.prayercounter.DataBase.CounterDao;
import com.lorbetix.prayercounter.DataBase.CounterDatabase;
import com.lorbetix.prayercounter.DataBase.CounterList;
import com.lorbetix.prayercounter.activities.MainActivity;
import com.lorbetix.prayercounter.controllers.PrayerSession;
import com.lorbetix.prayercounter.infrastructure.Actions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/** The counter screen, its dialogs and the counter list in the drawer. */
@RunWith(RobolectricTestRunner.class)
public class CounterTest {
    private static final int POSITIVE = DialogInterface.BUTTON_POSITIVE;
    private Application app;
    private CounterDao dao;
    private PrayerSession session;
    private MainActivity activity;
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        TestHelpers.resetFirebase();
        // The tap sounds are made in onResume and released in onPause.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        app = RuntimeEnvironment.getApplication();
        // allowMainThreadQueries lets the assertions call the DAO directly on the test thread.
        dao = Room.databaseBuilder(app, CounterDatabase.class, "mycounterdb").allowMainThreadQueries().build().counterDao();
        session = new PrayerSession(app);
    }

    @Test
    public void tapsOnButtonNumberAndWaveWrapAtTargetAndSaveTheRound() {
        // Target 5. Two button taps and two label taps reach position 4, and the wave tap reaches
        // 5, which wraps the label to 0 and saves all 5 taps to the total.
        store(1, "سبحان الله", "5", "0", "0");
        launch("1");
        click(R.id.incrementButton, 2);
        click(R.id.counterLabel, 2);
        assertEquals("4", label());
        click(R.id.waveLoadingView, 1);
        assertEquals("0", label());
        assertEquals("5", total(1));
        assertEquals("5", session.IS_ALL_PRAYER_COUNTS());
        assertEquals(830, shadowOf((Vibrator) activity.getSystemService(Vibrator.class)).getMilliseconds());
    }

    @Test
    public void decrementStepsBackAndStopsAtZero() {
        store(1, "سبحان الله", "33", "1", "0");
        launch("1");
        // Decrementing from a stored position of 1 brings it to 0.
        click(R.id.decrementButton, 1);
        assertEquals("0", session.IS_ALL_PRAYER_COUNTS());
        click(R.id.incrementButton, 2);
        click(R.id.decrementButton, 1);
        assertEquals("1", label());
        assertEquals("1", session.IS_ALL_PRAYER_COUNTS());
        // From position 1, two decrements give 0, not -1.
        click(R.id.decrementButton, 2);
        assertEquals("0", label());
        assertEquals("0", session.IS_ALL_PRAYER_COUNTS());
    }

    @Test
    public void resetClearsThePositionOnlyAfterConfirmingAndKeepsItsTapsInTheTotal() {
        store(1, "ورد الصباح", "4", "0", "0");
        launch("1");
        // Target 4: seven taps wrap once at 4 and end at 3, and the decrement leaves 2. That 2
        // must survive the cancelled reset below.
        click(R.id.incrementButton, 7);
        click(R.id.decrementButton, 1);
        click(R.id.Reset_Button, 1);
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("2", label());
        click(R.id.Reset_Button, 1);
        press(POSITIVE);
        assertEquals("0", label());
        // The total 6 is the 7 taps minus the one taken back, kept even though the round was
        // reset.
        assertEquals("6", total(1));
        assertEquals("0", dao.getCounterById(1).getCounter_Current_progress());
        assertEquals(0, ((ArcProgress) row(0).findViewById(R.id.arc_progress)).getProgress());
        click(R.id.incrementButton, 2);
        menu(R.id.menu_reset);
        press(POSITIVE);
        assertEquals("0", label());
        // Two more taps, then a reset from the menu, raise the total from 6 to 8.
        assertEquals("8", total(1));
    }

    @Test
    public void addDialogOpensForANewUserAndSelectsTheNewCounter() {
        // With no counter selected and an empty database, the add dialog is expected to be showing
        // already.
        launch(null);
        fill("سبحان الله", "5");
        press(POSITIVE);
        List<CounterList> counters = dao.getCounterData();
        assertEquals(1, counters.size());
        int id = counters.get(0).getId();
        assertEquals(String.valueOf(id), session.IS_PrayerCounter());
        // Five taps on the new counter's target of 5 complete one round, which saves 5 to its
        // total.
        click(R.id.incrementButton, 5);
        assertEquals("5", total(id));
    }

    @Test
    public void addRefusesAnEmptyNameAndGivesAnEmptyTarget33() {
        launch(null);
        fill("  ", "7");
        press(POSITIVE);
        // A name of only spaces is refused with the toast and nothing is stored. The second add
        // then leaves the target empty and gets 33.
        assertEquals(app.getString(R.string.toast_no_name_message), ShadowToast.getTextOfLatestToast());
        assertTrue(dao.getCounterData().isEmpty());
        click(R.id.add_counter, 1);
        fill("الحمد لله", "");
        press(POSITIVE);
        assertEquals("33", dao.getCounterData().get(0).getCountervalue());
    }

    @Test
    public void editRenamesAndRetargetsTheSelectedCounter() {
        store(1, "سبحان الله", "33", "0", "0");
        launch("1");
        menu(R.id.menu_edit);
        assertEquals("سبحان الله", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit_name)).getText().toString());
        fill("الحمد لله", "3");
        press(POSITIVE);
        assertEquals("الحمد لله", dao.getCounterById(1).getCountername());
        click(R.id.incrementButton, 3);
        // Three taps on the new target of 3 complete a round, so the total shows the retarget took
        // effect.
        assertEquals("3", total(1));
    }

    @Test
    public void deleteSelectsAnotherCounterThenTheDefault() {
        store(1, "سبحان الله", "33", "0", "0");
        store(2, "الحمد لله", "10", "4", "0");
        launch("1");
        menu(R.id.menu_delete);
        press(POSITIVE);
        assertNull(dao.getCounterById(1));
        // After the first delete counter 2 is selected and shows its stored position 4. After the
        // second nothing is selected and the label falls back to 0.
        assertEquals("2", session.IS_PrayerCounter());
        assertEquals("4", label());
        menu(R.id.menu_delete);
        press(POSITIVE);
        assertTrue(dao.getCounterData().isEmpty());
        assertNull(session.IS_PrayerCounter());
        assertEquals("0", label());
    }

    @Test
    public void listRowsShowNameTotalAndArcProgress() {
        store(1, "سبحان الله", "33", "0", "12");
        store(2, "الحمد لله", "10", "4", "27");
        launch("1");
        View row = row(1);
        assertEquals("الحمد لله", ((TextView) row.findViewById(R.id.row_title)).getText().toString());
        assertEquals("27", ((TextView) row.findViewById(R.id.row_total_value_progress)).getText().toString());
        // The arc shows position over target as a percentage: 4 of 10 gives 40.
        assertEquals(40, ((ArcProgress) row.findViewById(R.id.arc_progress)).getProgress());
    }

    @Test
    public void listScrollsToTheSelectedCounterOnlyWithAutoScroll() {
        for (int id = 1; id <= 30; id++) store(id, "ذكر " + id, "33", "0", "0");
        launch("30");
        // With 30 rows and the last one selected, auto-scroll must move the list off the top.
        // After auto-scroll is switched off, a fresh launch stays at row 0.
        assertTrue(firstVisibleRow() > 0);
        session.Set_AUTO_SCROLL(false);
        launch("30");
        assertEquals(0, firstVisibleRow());
    }

    @Test
    public void eachTapIsAddedToTheTotalOnceAcrossSavesWrapsResetsAndReopening() {
        store(1, "سبحان الله", "5", "0", "0");
        store(2, "الحمد لله", "33", "0", "0");
        launch("1");
        click(R.id.incrementButton, 3);
        flush();
        assertEquals("3", total(1));
        click(R.id.decrementButton, 1);
        flush();
        assertEquals("2", total(1));
        click(R.id.incrementButton, 3);
        // Position 2 plus 3 taps reaches the target 5, so the wrap saves the total to 5 without a
        // flush.
        assertEquals("5", total(1));
        click(R.id.incrementButton, 2);
        flush();
        assertEquals("7", total(1));
        click(R.id.Reset_Button, 1);
        press(POSITIVE);
        click(R.id.incrementButton, 1);
        flush();
        assertEquals("8", total(1));
        // Switching to the other counter and back must not count the earlier taps a second time;
        // one new tap adds exactly 1.
        row(1).performClick();
        idle();
        row(0).performClick();
        idle();
        click(R.id.incrementButton, 1);
        flush();
        assertEquals("9", total(1));
        // Adding a counter keeps the unsaved tap of the one shown.
        click(R.id.incrementButton, 1);
        click(R.id.add_counter, 1);
        fill("ثالثة", "");
        press(POSITIVE);
        assertEquals("0", label());
        row(0).performClick();
        idle();
        // Position 3 is the reset round's 1 tap, plus 1 after switching back, plus the unsaved tap
        // made before adding.
        assertEquals("3", label());
        click(R.id.incrementButton, 2);
        // Those 2 taps complete the round of 5 and save it: 9 + 1 + 2 = 12.
        assertEquals("12", total(1));
        // A screen rebuilt from its saved state (a new theme colour) adds only its new taps, and
        // the old screen's receivers are gone.
        click(R.id.incrementButton, 2);
        activity = controller.recreate().get();
        idle();
        click(R.id.incrementButton, 1);
        flush();
        // 12 plus the 2 taps made before the rebuild and the 1 made after gives 15, so nothing was
        // counted twice.
        assertEquals("15", total(1));
        long syncReceivers = shadowOf(app).getRegisteredReceivers().stream()
                .filter(r -> r.intentFilter.hasAction(Actions.COUNTER_SYNC.getActionName())).count();
        // Exactly two COUNTER_SYNC receivers remain registered after the rebuild.
        assertEquals(2, syncReceivers);
    }

    private void store(int id, String name, String target, String position, String total) {
        TestHelpers.storeCounter(id, name, target, position, total);
    }

    private void launch(String selectedId) {
        if (selectedId != null) session.SetPrayerCounter(selectedId);
        // setup() takes the activity through create, start, post-create and resume. Each launch
        // builds a new activity and sets the controller used by recreate.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
    }

    private static void idle() {
        // Runs every task posted on the main looper that falls due within the next 50 ms of
        // simulated time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private void click(int id, int times) {
        for (int i = 0; i < times; i++) {
            activity.findViewById(id).performClick();
            idle();
        }
    }

    private void menu(int id) {
        shadowOf(activity).clickMenuItem(id);
        idle();
    }

    private static void fill(String name, String target) {
        // The dialog shown last is the one read, and it must be an AlertDialog holding both edit
        // fields.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_name)).setText(name);
        ((EditText) dialog.findViewById(R.id.edit_value)).setText(target);
    }

    private static void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    // Opening the drawer saves the taps of the round so far (CounterFragment.onPrepareOptionsMenu).
    private void flush() {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Passing false for animate opens and closes the drawer at once, so the drawer callbacks
        // run during idle.
        drawer.openDrawer(GravityCompat.START, false);
        idle();
        drawer.closeDrawer(GravityCompat.START, false);
        idle();
    }

    private String label() {
        return ((TextView) activity.findViewById(R.id.counterLabel)).getText().toString();
    }

    private String total(int id) {
        return dao.getCounterById(id).getCounterprogress();
    }

    private View row(int position) {
        // findViewHolderForAdapterPosition gives null for rows not laid out, so only rows on
        // screen can be read.
        return ((RecyclerView) activity.findViewById(R.id.rec)).findViewHolderForAdapterPosition(position).itemView;
    }

    private int firstVisibleRow() {
        RecyclerView list = activity.findViewById(R.id.rec);
        return ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition();
    }
}
