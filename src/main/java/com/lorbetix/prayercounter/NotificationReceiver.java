/*
 * Shows the reminder notification when a counter's alarm fires, and arms it again for the next
 * day while the reminder is still stored. It reads the chosen sound index
 * from the default preferences and turns it into a raw resource URI, falling back to the system
 * notification sound if that URI cannot be opened. On Android O and later it rebuilds a
 * high-importance channel whose id carries that index. It then broadcasts NOTIFICATION_RECEIVED
 * with the counter id and posts a notification that opens MainActivity for that counter.
 */
package com.lorbetix.prayercounter;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.lorbetix.prayercounter.activities.MainActivity;

public class NotificationReceiver extends BroadcastReceiver {

    /**
     * Every reminder reuses this id, so a new notification replaces one that is still showing
     * instead of adding another.
     */
    private static final int NOTIFICATION_ID = 1001; // معرّف ثابت للإشعار
    private static final String CHANNEL_NAME = "Prayer Counter Notifications";
    private static final String TAG = "NotificationReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Missing extras give -1 for the id and null for the name, and Java string concatenation
        // then shows that null as the text "null".
        int counterId = intent.getIntExtra("counter_id", -1);
        String counterName = intent.getStringExtra("counter_name");

        // A daily reminder is armed again for the same time tomorrow while it is still stored.
        String stored = context.getSharedPreferences("NotificationPrefs", Context.MODE_PRIVATE).getString("notification_" + counterId, null);
        if (stored != null) BootReceiver.arm(context, counterId, stored);

        // إنشاء مدير الإشعارات
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // احصل على الصوت المختار من SharedPreferences
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The stored index selects from soundResources, so it must stay between 0 and 3; it is 0
        // when nothing was chosen.
        int selectedSound = prefs.getInt(SharedPrefKeys.CHOOSE_SONG.getName(), 0);

// تحديد الصوت بناءً على الإعداد
        Uri soundUri;
        int[] soundResources = {R.raw.s, R.raw.su, R.raw.aa, R.raw.z};
        soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + soundResources[selectedSound]);
        if (!isValidCustomSoundUri(context, soundUri)) {
            Log.e(TAG, "Custom sound URI invalid, falling back to system default");
            soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        }

        // A channel's sound is fixed once the channel is created, so each sound index gets its own
        // channel id; index 2 gives prayer_counter_channel_2.
        String channelId = "prayer_counter_channel_" + selectedSound; // تغيير معرف القناة حسب الأصوات

        Log.d(TAG, "Counter ID: " + counterId);
        Log.d(TAG, "Counter Name: " + counterName);
        Log.d(TAG, "Selected sound index: " + selectedSound);
        Log.d(TAG, "Sound URI: " + soundUri.toString());
        Log.d(TAG, "Sound resource ID: " + soundResources[selectedSound]);
        Log.d(TAG, "Using channel ID: " + channelId);

        // إنشاء قناة إشعارات
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // حذف القنوات القديمة لمنع التعارض
            for (int i = 0; i < soundResources.length; i++) {
                // Removes every indexed channel, including the current one, so that only the
                // channel for the sound now in use remains for the app.
                String oldChannelId = "prayer_counter_channel_" + i;
                notificationManager.deleteNotificationChannel(oldChannelId);
            }

            NotificationChannel channel = new NotificationChannel(
                    channelId,
                    CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_HIGH
            );
            // تعيين الصوت للقناة
            channel.setSound(soundUri, null); // تعيين الصوت بدون تحكم تلقائي
            channel.enableVibration(true); // تفعيل الاهتزاز
            channel.setBypassDnd(true); // تجاوز وضع عدم الإزعاج
            notificationManager.createNotificationChannel(channel);
            Log.d(TAG, "Channel created with sound: " + channel.getSound());
        }

        // إرسال حدث عند تلقي الإشعار
        Intent receivedIntent = new Intent("NOTIFICATION_RECEIVED");
        receivedIntent.putExtra("counter_id", counterId);
        // Lets any listener registered for NOTIFICATION_RECEIVED react to which counter fired,
        // before the notification itself is posted.
        context.sendBroadcast(receivedIntent);

        // فتح التطبيق عند الضغط على الإشعار
        Intent openIntent = new Intent(context, MainActivity.class);
        openIntent.putExtra("counter_id", counterId);
        // NEW_TASK is required because a receiver has no activity task of its own, and CLEAR_TOP
        // clears any activities above an existing MainActivity.
        openIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // With the counter id as the request code, each counter gets its own PendingIntent, so a
        // tap opens the counter named in that notification.
        PendingIntent openPendingIntent = PendingIntent.getActivity(
                context,
                counterId,
                openIntent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        // بناء الإشعار
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.prayer_sebha)
                .setContentTitle("التذكير اليومي")
                .setContentText("حان وقت : " + counterName)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentIntent(openPendingIntent)
                .setSound(soundUri) // إعداد الصوت للإشعار
                .setDefaults(0) // إلغاء الإعدادات الافتراضية (مثل الصوت والاهتزاز)
                .setSilent(false) // ضمان أن الإشعار ليس صامتًا
                .setAutoCancel(true);
        Log.d(TAG, "Builder sound set to: " + soundUri);

        // عرض الإشعار
        notificationManager.notify(NOTIFICATION_ID, builder.build());
        Log.d(TAG, "Notification sent with fixed ID: " + NOTIFICATION_ID);
    }

    private boolean isValidCustomSoundUri(Context context, Uri soundUri) {
        // Only app resource URIs count as custom; null or any other scheme is rejected before any
        // I/O.
        if (soundUri == null || !soundUri.toString().startsWith("android.resource://")) {
            return false;
        }
        try {
            // Opening and closing a stream shows that the resource exists; a missing resource
            // throws, and the caller then falls back to the default sound.
            context.getContentResolver().openInputStream(soundUri).close();
            Log.d(TAG, "Custom sound URI is valid");
            return true;
        } catch (Exception e) {
            Log.e(TAG, "Invalid custom sound URI: " + e.getMessage());
            return false;
        }
    }
}
