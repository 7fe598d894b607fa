/*
 * Binds a list of counter records to rows showing each counter's name, its total and target, and
 * an arc with the percentage done, coloured from PrayerSession. Tapping a row broadcasts that
 * counter's details and records the row position through PrayerSession. Tapping the bell row first
 * checks the exact-alarm and notification permissions, then opens a time picker. The chosen time
 * sets a one-shot AlarmManager broadcast to NotificationReceiver, with the counter id as request
 * code, and saves "name,hour,minute" under "notification_<id>" in the NotificationPrefs store. A
 * long press cancels that alarm and deletes the key, and key presence alone decides whether a row
 * shows as scheduled.
 */
package com.lorbetix.prayercounter.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.github.lzyzsd.circleprogress.ArcProgress;
import com.lorbetix.prayercounter.DataBase.CounterList;
import com.lorbetix.prayercounter.NotificationReceiver;
import com.lorbetix.prayercounter.R;
import com.lorbetix.prayercounter.controllers.PrayerSession;
import com.lorbetix.prayercounter.infrastructure.Actions;
import com.lorbetix.prayercounter.infrastructure.BroadcastHelper;

import java.util.Calendar;
import java.util.List;

public class CounterAdapter extends RecyclerView.Adapter<CounterAdapter.ViewHolder> {
    /**
     * Read on every bind and by getItemCount; it is the caller's list reference, so updateCounter
     * writes into that same list object.
     */
    private List<CounterList> counterLists;

    Context context;
    String counterName,CounterID,Countervalue,Counterprogress;

    PrayerSession prayerSession;



    public CounterAdapter(List<CounterList> counterLists, Context context) {
        this.counterLists = counterLists;
        this.context = context;
    }

    /**
     * Only swaps the reference and does not notify the RecyclerView, so the caller must call a
     * notify method before the rows change on screen.
     */
    public void updateData(List<CounterList> newCounterLists) {
        this.counterLists = newCounterLists;
    }

    /**
     * Indexes outside 0..size-1 are ignored without error; the row is not redrawn until the caller
     * notifies that position.
     */
    public void updateCounter(int position, CounterList counterList) {
        if (position >= 0 && position < counterLists.size()) {
            counterLists.set(position, counterList);
        }
    }

    @NonNull
    @Override
    public CounterAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.menu_row, parent, false);
        return new CounterAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CounterAdapter.ViewHolder holder, int position) {
        CounterList list = counterLists.get(position);
        holder.titleView.setText( list.getCountername());
        holder.row_total_value_progress.setText( list.getCounterprogress());
        holder.row_value_progress.setText(list.getCountervalue());

        if (list.getCountervalue()!=null) {
            // Both strings must hold decimal integers or parseInt throws NumberFormatException.
            int progressValue =Integer.parseInt(list.getCountervalue());
            // Integer division truncates: a current progress of 10 against a target of 33 gives
            // 1000 / 33 = 30 percent.
            long percentage = (Integer.parseInt(list.getCounter_Current_progress()) * 100) / progressValue;
            holder.arcProgress.setProgress((int) percentage);
            holder.arcProgress.setBottomText(list.getCounter_Current_progress());

            // A fresh PrayerSession is created on each bind, so a colour change appears as soon as
            // rows are rebound.
            PrayerSession prayerSession = new PrayerSession(context);

            holder.arcProgress.setUnfinishedStrokeColor(prayerSession.getSelectedColor());
            holder.arcProgress.setTextColor(prayerSession.getSelectedColor());
        }
        holder.itemView.setOnClickListener(v -> {
            String counterId = String.valueOf(list.getId());
            BroadcastHelper broadcastHelper = new BroadcastHelper(context);
            broadcastHelper.sendSelectCounterDetailsBroadcast(
                    list.getCountername(),
                    list.getCountervalue(),
                    list.getCounterprogress(),
                    counterId

            );
            // Set this counter as the top one
            PrayerSession prayerSession=new PrayerSession(context);
            // The value stored is the adapter position at bind time, not the counter id;
            // CounterListFragment parses it back as a list index to scroll to.
            prayerSession.Counter_Set_Top(String.valueOf(position));
            Log.e("  prayerSession.Counter_Set_Top(String.valueOf(fl.getId()));: ", "prayerSession.IS_Counter_Set_Top()  : " + prayerSession.IS_Counter_Set_Top());        });

        SharedPreferences prefs = context.getSharedPreferences("NotificationPrefs", Context.MODE_PRIVATE);
        // The same "notification_<id>" key is used by storeNotificationData,
        // hasNotificationScheduled, cancelNotification and the warning check below.
        String key = "notification_" + list.getId();

            if (hasNotificationScheduled(list.getId())) {
                holder.row_notifcation.setImageResource(R.drawable.notifications_active);

                // Get stored notification data
                String notificationData = prefs.getString(key, "");
                if (!notificationData.isEmpty()) {
                    // Fields are name, hour, minute in that order; the name may hold commas, so
                    // the time is the last two. With fewer than three fields, it is not set.
                    String[] parts = notificationData.split(",");
                    if (parts.length >= 3) {
                        // For a stored value "Morning, evening,7,30" the split gives four parts,
                        // so hour is parts[2] = 7 and minute is parts[3] = 30.
                        int hour = Integer.parseInt(parts[parts.length - 2]);
                        int minute = Integer.parseInt(parts[parts.length - 1]);

                        // Format time and set to TextView
                        String formattedTime = formatTimeToArabic(hour, minute);

                        holder.notification_details.setText(formattedTime);
                    }
                }
            } else {
                holder.row_notifcation.setImageResource(R.drawable.notifications);
                holder.notification_details.setText("بدون إشعار");
            }

        // Returning true consumes the long press, so the tap listener on the same view does not
        // also run and open the picker.
        holder.row_notifcation.setOnLongClickListener(v -> {
            // If a notification is currently scheduled, long press to cancel it
            if (hasNotificationScheduled(list.getId())) {
                cancelNotification(list.getId());
                holder.row_notifcation.setImageResource(R.drawable.notifications);  // Reset icon visually
                holder.notification_details.setText("بدون إشعار");
            }
            return true;

        });


        // Same cancel path as the icon, so a long press anywhere on the bell layout clears the
        // alarm.
        holder.l_notification.setOnLongClickListener(v -> {
            // If a notification is currently scheduled, long press to cancel it
            if (hasNotificationScheduled(list.getId())) {
                cancelNotification(list.getId());
                holder.row_notifcation.setImageResource(R.drawable.notifications);  // Reset icon visually
                holder.notification_details.setText("بدون إشعار");
            }
            return true;

        });



        // Request notification permission for Android 13+
        Runnable checkAndRequestNotificationPermission = () -> {
            // On API 33+ without POST_NOTIFICATIONS, this requests the permission with code 101
            // and returns, so the picker opens only on a later tap made once the permission is
            // held.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                    if (context instanceof Activity) {
                        ActivityCompat.requestPermissions((Activity) context,
                                new String[]{Manifest.permission.POST_NOTIFICATIONS}, 101);
                    } else {
                        Toast.makeText(context, "Cannot request permission without activity context", Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
            }
            showTimePicker(list, holder);
        };

        // Check exact alarm permission for Android 12+
        Runnable checkExactAlarmPermission = () -> {
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // The return only leaves this Runnable. The tap handlers still go on to the
            // notification check and may open the picker, and scheduleNotification then checks the
            // exact-alarm permission again.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !am.canScheduleExactAlarms()) {
                requestExactAlarmPermission();
                return;
            }
        };

// Set click listeners
        holder.row_notifcation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Exact-alarm permission is checked first, then notification permission, and only
                // that second step leads to the time picker.
                checkExactAlarmPermission.run();
                checkAndRequestNotificationPermission.run();
            }
        });

        holder.l_notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkExactAlarmPermission.run();
                checkAndRequestNotificationPermission.run();
            }
        });


        // Warn when notifications are scheduled but the notification permission is not granted
        Runnable checkExistingNotifications = () -> {
            // This runs on every bind and loops over all counters, showing one toast per stored
            // key. Binding three rows while two counters are scheduled queues six toasts.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                    ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS)
                            != PackageManager.PERMISSION_GRANTED) {

                // Check if any notifications are scheduled
                SharedPreferences notificationPrefs = context.getSharedPreferences("NotificationPrefs", Context.MODE_PRIVATE);
                for (CounterList counter : counterLists) {
                    if (notificationPrefs.contains("notification_" + counter.getId())) {
                        Toast.makeText(context, "يوجد لديك اشعارات مجدولة ولكن اذن الاشعارات غير مسموح!", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };

// Run the check
        checkExistingNotifications.run();
    }

    // Helper method to format time in Arabic
    private String formatTimeToArabic(int hour, int minute) {
        // Converts a 24-hour time to 12-hour form. 0:05 gives "12:05 ص", 12:30 gives "12:30 م" and
        // 15:07 gives "03:07 م". The hour parameter is changed only locally.
        String amPm;
        if (hour >= 12) {
            amPm = "م";  // Arabic for "PM"
            if (hour > 12) {
                hour -= 12;
            }
        } else {
            amPm = "ص";  // Arabic for "AM"
            if (hour == 0) {
                hour = 12;
            }
        }
        return String.format("%02d:%02d %s", hour, minute, amPm);
    }

    private void showTimePicker(CounterList counterList, CounterAdapter.ViewHolder holder) {
        // The picker starts at the current time and is in 12-hour mode, since is24HourView is
        // false.
        Calendar now = Calendar.getInstance();
        int currentHour = now.get(Calendar.HOUR_OF_DAY);
        int currentMinute = now.get(Calendar.MINUTE);

        TimePickerDialog timePickerDialog = new TimePickerDialog(
                context,
                (view, hourOfDay, minute) -> {
                    // hourOfDay arrives in 0..23 whatever the picker's display mode, which is the
                    // range scheduleNotification and formatTimeToArabic expect.
                    scheduleNotification(counterList.getId(), counterList.getCountername(), hourOfDay, minute);



                    BroadcastHelper broadcastHelper = new BroadcastHelper(context);
                    // CounterListFragment handles this action by rebuilding its adapter from the
                    // database, so the bell state of the row is redrawn. The broadcast is sent
                    // even when scheduleNotification returned without setting an alarm.
                    broadcastHelper.sendBroadcast(Actions.COUNTER_LIST_SET_CHANGE);


                },
                currentHour,
                currentMinute,
                false);
        timePickerDialog.show();

        // Shown when the dialog opens, before any time is chosen.
        Toast.makeText(context, "ضغطة مطولة لإلغاء الإشعار", Toast.LENGTH_SHORT).show();



    }

    @Override
    public int getItemCount() {
        return counterLists.size();
    }

    /**
     * Looks up the row's views once per inflated layout, so binding only sets values and
     * listeners.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView row_value_progress;
        TextView row_total_value_progress;
        ArcProgress arcProgress;

        TextView titleView;
        TextView countView;
        ImageView row_notifcation;
        LinearLayout l_notification;
        TextView notification_details;


        public ViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.row_title);
            countView = itemView.findViewById(R.id.row_count);
            row_value_progress = itemView.findViewById(R.id.row_value_progress);
            row_total_value_progress = itemView.findViewById(R.id.row_total_value_progress);
            arcProgress = itemView.findViewById(R.id.arc_progress);
            row_notifcation = itemView.findViewById(R.id.row_notifcation);
            l_notification = itemView.findViewById(R.id.l_notification);

            notification_details = itemView.findViewById(R.id.notification_details);



        }
    }

    // Schedules a daily-time notification for a counter
    private void scheduleNotification(int counterId, String counterName, int hour, int minute) {
        // Store notification data

        NotificationData data = new NotificationData(counterId, counterName, hour, minute);

        // Get the alarm manager
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // Create an intent for the notification receiver
        Intent alarmIntent = new Intent(context, NotificationReceiver.class);
        // Extras carry the counter to the receiver. They are not part of PendingIntent matching,
        // so cancelNotification can rebuild an equal PendingIntent without them.
        alarmIntent.putExtra("counter_id", counterId);
        alarmIntent.putExtra("counter_name", counterName);

        // Create a pending intent that will be triggered when the alarm fires
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                context,
                counterId, // Use counterId as request code to make it unique
                alarmIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );

        // Set the alarm time
        Calendar calendar = Calendar.getInstance();
        // Builds today's date at the chosen hour and minute with seconds zeroed; milliseconds keep
        // the current clock value.
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);

        // If the time is in the past, move to next day
        if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
            // Picking 09:30 at 14:00 schedules tomorrow at 09:30. Picking the current minute also
            // rolls to tomorrow, because zeroed seconds put that time at or before now.
            calendar.add(Calendar.DAY_OF_YEAR, 1);
        }

        // canScheduleExactAlarms exists only from API 31, hence the split; below that the alarm is
        // set with no permission check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // For Android 12 (S) or higher
            if (alarmManager.canScheduleExactAlarms()) {
                // setExactAndAllowWhileIdle schedules a single firing at this time. RTC_WAKEUP
                // wakes the device for it; NotificationReceiver arms the next day's firing.
                alarmManager.setExactAndAllowWhileIdle(
                        AlarmManager.RTC_WAKEUP,
                        calendar.getTimeInMillis(),
                        pendingIntent
                );
            } else {
                // Request exact alarm permission if not already granted
                requestExactAlarmPermission();
                // Without exact-alarm permission on API 31+, no alarm is set, nothing is stored
                // and no confirmation is shown.
                return;
            }
        } else {
            // For Android 11 or lower
            alarmManager.setExactAndAllowWhileIdle(
                    AlarmManager.RTC_WAKEUP,
                    calendar.getTimeInMillis(),
                    pendingIntent
            );
        }

        // The record is written only once the alarm is set.
        storeNotificationData(data);
        // The same formatter as the row label, so the confirmation and the row show the same time
        // text.
        String formattedTime = formatTimeToArabic(hour, minute);

        // Show confirmation message
        Toast.makeText(context, "تم جدولة الإشعار لـ " + counterName + " في الساعة " +  formattedTime ,
                   Toast.LENGTH_SHORT).show();
    }

    // Opens the system screen for granting the exact alarm permission
    private void requestExactAlarmPermission() {
            // Opening the settings screen needs an Activity. The result arrives with request code
            // 100, and only a later tap goes through the checks again.
            if (context instanceof Activity) {
                // ACTION_REQUEST_SCHEDULE_EXACT_ALARM is an API 31 action; both callers reach this
                // method only when the SDK is at least S.
                Intent intent = new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM);
                Uri uri = Uri.parse("package:" + this.context.getPackageName());
                intent.setData(uri);
                ((Activity) context).startActivityForResult(intent, 100);
                Toast.makeText(context,
                        "الرجاء السماح بإذن المنبهات لاستلام الإشعارات",
                        Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(context, "Cannot schedule exact alarm without permission", Toast.LENGTH_LONG).show();
            }
    }

    // Helper class to store notification data
    class NotificationData {
        /**
         * Holds the values that storeNotificationData writes; the record is built before the alarm
         * is set but written only after it.
         */
        int counterId;
        String counterName;
        int hour;
        int minute;

        NotificationData(int counterId, String counterName, int hour, int minute) {
            this.counterId = counterId;
            this.counterName = counterName;
            this.hour = hour;
            this.minute = minute;
        }
    }

    // Method to store notification data in SharedPreferences
    private void storeNotificationData(NotificationData data) {
        SharedPreferences prefs = context.getSharedPreferences("NotificationPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Writing to the same key overwrites any earlier time for this counter, so each counter
        // keeps at most one stored notification.
        editor.putString("notification_" + data.counterId,
                data.counterName + "," + data.hour + "," + data.minute);
        // apply writes to disk asynchronously, but later reads on the same SharedPreferences
        // object in this process see the new value at once.
        editor.apply();
    }

    // Method to check if a notification is scheduled for a counter
    private boolean hasNotificationScheduled(int counterId) {
        SharedPreferences prefs = context.getSharedPreferences("NotificationPrefs", Context.MODE_PRIVATE);
        // Only key presence is checked, not AlarmManager, so a row shows as scheduled for as long
        // as the key stays stored.
        return prefs.contains("notification_" + counterId);
    }

    // Method to cancel a scheduled notification
    private void cancelNotification(int counterId) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Intent alarmIntent = new Intent(context, NotificationReceiver.class);

         // Same component and request code as in scheduleNotification, and extras do not count for
         // matching, so this resolves to the PendingIntent the alarm was set with.
         PendingIntent pendingIntent =PendingIntent.getBroadcast(context, counterId, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);


                // Cancels the pending alarm with the matching PendingIntent; no more firings come
                // from that alarm.
                alarmManager.cancel(pendingIntent);

                // Remove the stored data

                SharedPreferences prefs = context.getSharedPreferences("NotificationPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Removing the key makes hasNotificationScheduled return false, which turns the row back
        // to the plain bell on the next bind.
        editor.remove("notification_" + counterId);
        editor.apply();

        // The toast is shown whether or not an alarm was actually pending, since the caller checks
        // only the stored key.
        Toast.makeText(context, "تم إلغاء الإشعار", Toast.LENGTH_SHORT).show();

    }

}
