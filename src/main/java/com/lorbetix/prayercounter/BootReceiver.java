/*
 * Re-arms the daily reminder alarms after the device finishes booting, because alarms held by
 * AlarmManager do not survive a reboot. It scans the NotificationPrefs store for notification_
 * keys and rebuilds the broadcast to NotificationReceiver, which carries the counter id and name.
 * It then schedules that broadcast for the next occurrence of the stored hour and minute.
 */
package com.lorbetix.prayercounter;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Calendar;
import java.util.Map;

public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            // إعادة تعيين المنبهات عند إعادة التشغيل
            SharedPreferences preferences = context.getSharedPreferences("NotificationPrefs", Context.MODE_PRIVATE);
            Map<String, ?> allEntries = preferences.getAll();
            for (Map.Entry<String, ?> entry : allEntries.entrySet()) {
                String key = entry.getKey();
                if (key.startsWith("notification_")) {
                    // Each value must be a String of the form name,hour,minute, and the key suffix
                    // must be an integer counter id; otherwise the cast or parseInt throws.
                    arm(context, Integer.parseInt(key.replace("notification_", "")), (String) entry.getValue());
                }
            }
        }
    }

    /**
     * Schedules counterId's reminder, stored as name,hour,minute, for the next occurrence of that
     * time. NotificationReceiver calls it again each time the reminder fires.
     */
    static void arm(Context context, int counterId, String data) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        String[] parts = data.split(",");
        // The name may hold commas: the time is the last two fields.
        String counterName = data.substring(0, data.lastIndexOf(',', data.lastIndexOf(',') - 1));
        int hour = Integer.parseInt(parts[parts.length - 2]);
        int minute = Integer.parseInt(parts[parts.length - 1]);

        Intent notificationIntent = new Intent(context, NotificationReceiver.class);
        notificationIntent.putExtra("counter_id", counterId);
        notificationIntent.putExtra("counter_name", counterName);
        // Using the counter id as the request code keeps one PendingIntent per
        // counter, and FLAG_UPDATE_CURRENT refreshes its extras instead of adding
        // another.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                context,
                counterId,
                notificationIntent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);

        // If today's time is now or already past, the alarm moves to tomorrow: at
        // 21:00, a stored 08:30 fires tomorrow at 08:30, while a stored 22:15 fires
        // today.
        if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
            calendar.add(Calendar.DAY_OF_YEAR, 1);
        }

        alarmManager.setExactAndAllowWhileIdle(
                AlarmManager.RTC_WAKEUP,
                calendar.getTimeInMillis(),
                pendingIntent);
    }
}
