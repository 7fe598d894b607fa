/*
 * Exercises the per-counter daily reminder and the athkar list under Robolectric. A reminder lives
 * in two places that must agree: a NotificationPrefs entry keyed notification_<counter id> whose
 * value is name,hour,minute, and an exact alarm whose broadcast reaches NotificationReceiver with
 * counter_id and counter_name extras. The tests set a reminder through the drawer row's time
 * picker, fire the receiver by hand, replay a boot broadcast against stored entries, and check the
 * posted notification and its sound channel. The last test checks the athkar list's copy button
 * and its asynchronous filter.
 */
package com.lorbetix.prayercounter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbetix.prayercounter.Adapter.AthkarAdapter;
import com.lorbetix.prayercounter.activities.Athkar_Activity;
import com.lorbetix.prayercounter.activities.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.List;

/** Daily reminder (notification, boot re-arm) and the athkar screen. */
@RunWith(RobolectricTestRunner.class)
public class ReminderAthkarTest {

    /**
     * The application and its AlarmManager are fetched once per test and inspected through
     * Robolectric shadows.
     */
    private Application app;
    private AlarmManager alarms;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The notification permission is granted and exact alarms are allowed by default; the bell
        // test turns exact alarms off for one attempt.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
    }

    /** Drawer row: bell, pick 08:30; fired, it is armed for the next day; a long press cancels it. */
    @Test
    public void bellSchedulesADailyReminderAndLongPressCancelsIt() {
        // Stores counter 42, which the drawer shows as its first row; its name contains a comma.
        TestHelpers.storeCounter(42, "تسبيح, تحميد", "33", "0", "0");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();

        // Without the exact-alarm permission nothing is set or stored.
        ShadowAlarmManager.setCanScheduleExactAlarms(false);
        pick(activity);
        assertFalse(prefs().contains("notification_42"));
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        // Picking again with the permission on must both store the entry and schedule the alarm.
        pick(activity);

        // The stored value keeps the whole name, comma included, then the hour and minute without
        // padding.
        assertEquals("تسبيح, تحميد,8,30", prefs().getString("notification_42", null));
        ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        // The window length must be WINDOW_EXACT, so the reminder uses an exact alarm.
        assertEquals(ShadowAlarmManager.WINDOW_EXACT, alarm.getWindowLengthMs());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(8, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));
        TextView details = row(activity).findViewById(R.id.notification_details);
        // The row shows the chosen time as two-digit hour and minute followed by a marker.
        assertEquals("08:30 ص", details.getText().toString());

        // A fired alarm leaves AlarmManager; the reminder arms the next 08:30 again.
        alarms.cancel(alarm.operation);
        fireReminder42();
        // The re-armed trigger must match the first one to the second, so only millisecond
        // differences are allowed.
        assertEquals(alarm.getTriggerAtMs() / 1000, shadowOf(alarms).peekNextScheduledAlarm().getTriggerAtMs() / 1000);

        // A long press removes the stored entry, cancels the alarm and switches the row text to
        // its no-reminder label.
        row(activity).findViewById(R.id.row_notifcation).performLongClick();
        assertFalse(prefs().contains("notification_42"));
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
        assertEquals("بدون إشعار", details.getText().toString());
        // With no stored entry left, a later broadcast for counter 42 arms nothing.
        fireReminder42();
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
    }

    /**
     * Opens the time picker from the first row, sets 08:30 and confirms; the idle lets saving and
     * scheduling finish.
     */
    private static void pick(MainActivity activity) {
        row(activity).findViewById(R.id.row_notifcation).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(8, 30);
        picker.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Sends the receiver the same extras an alarm for counter 42 carries, then idles so its work
     * finishes.
     */
    private void fireReminder42() {
        app.sendBroadcast(new Intent(app, NotificationReceiver.class)
                .putExtra("counter_id", 42).putExtra("counter_name", "تسبيح"));
        ShadowLooper.idleMainLooper();
    }

    /** The alarm's broadcast reaches the declared receiver and posts the reminder. */
    @Test
    public void alarmBroadcastPostsNotificationWithChosenSound() {
        // Sound choice 2 is stored under the CHOOSE_SONG key before the broadcast; commit writes
        // it synchronously.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putInt(SharedPrefKeys.CHOOSE_SONG.getName(), 2).commit();
        app.sendBroadcast(new Intent(app, NotificationReceiver.class)
                .putExtra("counter_id", 7).putExtra("counter_name", "استغفار"));
        ShadowLooper.idleMainLooper();

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Uri sound = Uri.parse("android.resource://" + app.getPackageName() + "/" + R.raw.aa);
        // Sound choice 2 maps to its own channel id ending in _2, and that channel's sound is the
        // raw aa resource.
        assertEquals(sound, nm.getNotificationChannel("prayer_counter_channel_2").getSound());
        List<Notification> posted = shadowOf(nm).getAllNotifications();
        assertEquals(1, posted.size());
        Notification n = posted.get(0);
        assertEquals("prayer_counter_channel_2", n.getChannelId());
        // The text is a fixed label followed by the counter name taken from the extra.
        assertEquals("حان وقت : استغفار", shadowOf(n).getContentText().toString());
        // Tapping the notification opens MainActivity with the same counter id, 7.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(7, open.getIntExtra("counter_id", -1));
    }

    /** After boot, a time already past today fires tomorrow, a later one today. */
    @Test
    public void bootReArmsStoredRemindersForTheirNextTime() {
        // Stores two reminders at minute precision, one two minutes ago and one two minutes ahead.
        // The first name contains a comma, so the boot path must read the hour and minute from the
        // end of the value.
        long now = System.currentTimeMillis();
        prefs().edit().putString("notification_1", "past, early," + hourMinute(now - 2 * 60_000))
                .putString("notification_2", "soon," + hourMinute(now + 2 * 60_000)).commit();
        // A boot broadcast must re-arm every stored entry, which gives two alarms.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();

        List<ScheduledAlarm> scheduled = shadowOf(alarms).getScheduledAlarms();
        assertEquals(2, scheduled.size());
        for (ScheduledAlarm alarm : scheduled) {
            Intent fired = shadowOf(alarm.operation).getSavedIntent();
            long in = alarm.getTriggerAtMs() - now;
            if (fired.getIntExtra("counter_id", -1) == 1) {
                assertEquals("past, early", fired.getStringExtra("counter_name"));
                // That time has already passed today, so it moves to tomorrow, about 23 h 58 min
                // ahead once seconds are dropped, inside the 23 to 24 hour bounds.
                assertTrue(in > 23 * 3_600_000L && in < 24 * 3_600_000L);
            } else {
                assertEquals("soon", fired.getStringExtra("counter_name"));
                // That time is still ahead today, so it fires within minutes; the 3 minute bound
                // leaves room for the dropped seconds.
                assertTrue(in > 0 && in < 3 * 60_000);
            }
        }
    }

    /** The athkar list: 18 texts, copy puts a row's text on the clipboard, filter narrows. */
    @Test
    public void athkarListCopiesAndFilters() throws InterruptedException {
        // The athkar screen lists 18 texts before any filtering.
        Athkar_Activity activity = Robolectric.buildActivity(Athkar_Activity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.Recyler_Key_words);
        AthkarAdapter adapter = (AthkarAdapter) list.getAdapter();
        assertEquals(18, adapter.getItemCount());

        // Copy on the first laid-out row must put exactly that row's text on the clipboard.
        View first = list.getChildAt(0);
        first.findViewById(R.id.copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        String text = ((TextView) first.findViewById(R.id.wTitletv)).getText().toString();
        assertTrue(text.startsWith("عن أبي هريرة"));
        assertEquals(text, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        adapter.getFilter().filter("ماجه"); // filtering runs on a worker thread
        // Polls for up to 200 rounds of 10 ms, about two seconds, idling the looper each time so
        // the filter result can be posted; it stops as soon as the count changes from 18.
        for (int i = 0; i < 200 && adapter.getItemCount() == 18; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // Only two texts match the query.
        assertEquals(2, adapter.getItemCount());
    }

    /**
     * The reminder store the app writes; tests check its entries and seed it.
     */
    private SharedPreferences prefs() {
        return app.getSharedPreferences("NotificationPrefs", Context.MODE_PRIVATE);
    }

    /**
     * Returns the first child of the drawer list; assertNotNull fails the test early if no row has
     * been laid out.
     */
    private static View row(MainActivity activity) {
        RecyclerView rows = activity.findViewById(R.id.rec);
        assertNotNull(rows.getChildAt(0));
        return rows.getChildAt(0);
    }

    /**
     * Formats a time as hour,minute in 24-hour form without padding, the same layout the reminder
     * entries use; for example 8:05 gives "8,5".
     */
    private static String hourMinute(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        return c.get(Calendar.HOUR_OF_DAY) + "," + c.get(Calendar.MINUTE);
    }
}
