/*
 * Schedules local notifications through AlarmManager and posts them when the alarm's broadcast is
 * delivered. The schedule overloads turn drawable names into resource ids and pack the title,
 * message, code and icons into an intent aimed at AlarmReceiver. That intent is keyed by a data
 * URI that holds the code, and an alarm fires it after the given number of seconds. DoNotify reads
 * the same extras back from the delivered intent, posts the notification under that code and
 * briefly wakes the screen. cancel rebuilds the same intent so it matches the pending alarm, and
 * it also removes any shown notification with that code.
 */
package com.mivazo.screw.notification;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.SystemClock;

import androidx.core.app.NotificationCompat;

import com.unity3d.player.UnityPlayer;

public class Notification {

    public static final String EXTRA_CODE = "com.mivazo.screw.notification.EXTRA_CODE";
    public static final String EXTRA_ICON = "com.mivazo.screw.notification.EXTRA_ICON";
    public static final String EXTRA_LARGE_ICON = "com.mivazo.screw.notification.EXTRA_LARGE_ICON";
    public static final String EXTRA_MESSAGE = "com.mivazo.screw.notification.EXTRA_MESSAGE";
    public static final String EXTRA_TITLE = "com.mivazo.screw.notification.EXTRA_TITLE";

    public static final String INTENT_ACTION = "com.mivazo.screw.notification.SHOW_NOTIFICATION";
    public static final String INTENT_CATEGORY = "com.mivazo.screw.notification.DEFAULT";

    public static final String CHANNEL_ID = "reminder";
    public static final String CHANNEL_NAME = "Updates & Reminders";
    public static final String CHANNEL_DESCRIPTION = "Update & Reminder";

    /**
     * On API 26 and up a notification is only shown if its channel exists, so this registers one.
     * Below API 26 it does nothing. Registering an id that already exists keeps the importance the
     * system already holds for it. A null or empty description leaves the description unset.
     */
    public static void createNotificationChannel(Context context, String channelId, String channelName, String channelDescription) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
            if(channelDescription != null && channelDescription.length() > 0) {
                channel.setDescription(channelDescription);
            }
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Expects an intent carrying the extras that schedule writes. Throws ClassNotFoundException if
     * the launcher activity's class cannot be loaded.
     */
    public static void DoNotify(Context context, Intent intent) throws ClassNotFoundException {

        Bundle bundle = intent.getExtras();

        // The app's launcher activity becomes the tap target, so tapping the notification opens
        // the app's main screen.
        Intent defaultIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class c = Class.forName(defaultIntent.getComponent().getClassName());
        Intent notificationIntent = new Intent(context, c);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 4194304);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

        // If schedule got a null or empty title, getString returns null here, so both the title
        // and the ticker are left empty. BigTextStyle shows the whole message when the
        // notification is expanded.
        builder.setContentTitle(bundle.getString(EXTRA_TITLE))
                .setContentText(bundle.getString(EXTRA_MESSAGE))
                .setTicker(bundle.getString(EXTRA_TITLE))
                .setSmallIcon(bundle.getInt(EXTRA_ICON))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(bundle.getString(EXTRA_MESSAGE)))
                .setContentIntent(contentIntent)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(CHANNEL_ID);
        }
        // The key is present only when schedule received a nonzero large-icon id.
        if (bundle.containsKey(EXTRA_LARGE_ICON)) {
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), bundle.getInt(EXTRA_LARGE_ICON)));
        }
        android.app.Notification notification = builder.build();

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

       // Posting again with the same code replaces the notification already shown under that code,
       // rather than adding a second one.
       int notificationCode = bundle.getInt(EXTRA_CODE);


        notificationManager.notify(notificationCode, notification);

        // Briefly turn the screen on so the notification is seen
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // The timed acquire releases itself after 2000 ms, so no release call is needed.
        int wakeupFlags = PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP;
        PowerManager.WakeLock wakeLock = powerManager.newWakeLock(wakeupFlags,"abc123");

        wakeLock.acquire(2*1000);

    }

    /**
     * To cancel the alarm, the PendingIntent must match the scheduled one. That means the same
     * request code and an intent equal in action, data URI, component and category; extras are not
     * compared. Rebuilding the intent through getPersistentNotificationIntent meets that rule.
     */
    public static void cancel(int code)
    {
        Activity activity = UnityPlayer.currentActivity;

        PendingIntent pi = PendingIntent.getBroadcast(activity, code, getPersistentNotificationIntent(code), PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager am = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        am.cancel(pi);

        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(code);
    }

    /**
     * Gives each code a distinct data URI. Intents for codes 7 and 8 therefore stay separate
     * PendingIntents instead of sharing one.
     */
    public static Uri getNotificationUri(int code) {
        return new Uri.Builder()
                .scheme("screw")
                .path("notification")
                .query("code=" + code)
                .build();
    }

    /**
     * Needs UnityPlayer.currentActivity to be set. schedule and cancel depend on this method
     * building identical action, data, component and category for the same code.
     */
    public static Intent getPersistentNotificationIntent(int code) {
        Activity activity = UnityPlayer.currentActivity;

        Intent intent = new Intent(INTENT_ACTION, getNotificationUri(code), activity, AlarmReceiver.class);
        intent.addCategory(INTENT_CATEGORY);
        return intent;
    }

    /**
     * Passing no large icon becomes null and then 0, which DoNotify reads as "no large icon".
     */
    public static void schedule(int code, int seconds, String title, String message, String icon) {
        schedule(code, seconds, title, message, icon, null);
    }

    public static void schedule(int code, int seconds, String title, String message, String icon, String largeIcon) {
        Activity activity = UnityPlayer.currentActivity;

        // getIdentifier returns 0 when no drawable has that name, and that 0 is then stored as the
        // small icon.
        int small_icon = activity.getResources().getIdentifier(icon, "drawable", activity.getPackageName());
        int large_icon = largeIcon == null ? 0 : activity.getResources().getIdentifier(largeIcon, "drawable", activity.getPackageName());
        schedule(code, seconds, title, message, small_icon, large_icon);
    }

    public static void schedule(int code, int seconds, String title, String message, int icon) {
        schedule(code, seconds, title, message, icon, 0);
    }

    public static void schedule(int code, int seconds, String title, String message, int iconSmall, int iconLarge) {

        Activity activity = UnityPlayer.currentActivity;
        // The channel is registered on every schedule call so that it exists by the time DoNotify
        // posts.
        createNotificationChannel(activity, CHANNEL_ID, CHANNEL_NAME, null);

        Intent intent = getPersistentNotificationIntent(code);
        // A null or empty title adds no extra at all.
        if(title != null && title.length() > 0) {
            intent.putExtra(EXTRA_TITLE, title);
        }
        intent.putExtra(EXTRA_MESSAGE, message);
        intent.putExtra(EXTRA_CODE, code);
        intent.putExtra(EXTRA_ICON, iconSmall);
        // Zero means no large icon, so the key is left out and DoNotify skips setLargeIcon.
        if (iconLarge != 0) {
            intent.putExtra(EXTRA_LARGE_ICON, iconLarge);
        }

        AlarmManager am = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // FLAG_UPDATE_CURRENT puts this call's extras into an existing PendingIntent for the same
        // code. Setting an alarm for that same PendingIntent replaces the earlier one, so each
        // code has at most one pending alarm.
        PendingIntent pi = PendingIntent.getBroadcast(activity, code, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // The product is computed in long, so delays of weeks don't overflow. Example: 3600 gives
        // now + 3,600,000 ms. Elapsed-realtime time ignores wall-clock changes and keeps counting
        // during sleep.
        long triggerAtMillis = SystemClock.elapsedRealtime() + seconds * 1000L;

        // Before API 19, set is exact. From API 19 to 22 set may be deferred, so setExact is used
        // instead. From API 23 on, setExactAndAllowWhileIdle also fires while the device is
        // idling.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtMillis, pi);
        }
        else if(Build.VERSION_CODES.KITKAT <= Build.VERSION.SDK_INT && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            am.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtMillis, pi);
        }
        else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            am.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtMillis, pi);
        }
    }
}
