/*
 * Checks the notification plug-in against Robolectric's alarm and notification managers.
 * Scheduling sets one exact elapsed-time alarm per code and creates the channel. Firing the alarms
 * shows the notification from the latest schedule, and cancel removes both the alarm and the shown
 * notification. Alarms are fired by sending their PendingIntents directly, so no test waits for
 * real time.
 */
package com.mivazo.screw.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.os.Bundle;
import android.os.SystemClock;

import com.mivazo.screw.MainActivity;
import com.mivazo.screw.UnityHost;

import org.cocos2dx.cpp.R;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.List;

public class NotificationTest extends UnityHost {
    /**
     * Thirty days in seconds is 2,592,000. It is multiplied by 1000L below, because 2,592,000,000
     * ms is past the int range.
     */
    private static final int THIRTY_DAYS = 30 * 24 * 3600;

    private List<ScheduledAlarm> alarms() {
        // Read afresh on each call, so a test sees the alarms as they stand after schedule or
        // cancel.
        return shadowOf(activity.getSystemService(AlarmManager.class)).getScheduledAlarms();
    }

    private ShadowNotificationManager notifications() {
        return shadowOf(activity.getSystemService(NotificationManager.class));
    }

    /** Fires every scheduled alarm, as AlarmManager would when its time comes. */
    private void fireAlarms() throws Exception {
        for (ScheduledAlarm alarm : alarms()) {
            // Sends every alarm at once, whatever its trigger time, and idle() then lets the
            // queued AlarmReceiver calls run.
            alarm.operation.send();
        }
        idle();
    }

    @Test
    public void scheduleSetsOneExactAlarmPerCode() {
        long now = SystemClock.elapsedRealtime();
        Notification.schedule(7, 60, "Old", "Old text", "ic_notification");
        // Code 7 again, so the 60-second alarm must be replaced and only one left; this overload
        // also names a large icon.
        Notification.schedule(7, THIRTY_DAYS, "Title", "Text", "ic_notification", "ic_notification");

        List<ScheduledAlarm> alarms = alarms();
        assertEquals(1, alarms.size());
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarms.get(0).type);
        assertTrue(alarms.get(0).allowWhileIdle);
        // The trigger is now plus 2,592,000,000 ms.
        assertEquals(now + THIRTY_DAYS * 1000L, alarms.get(0).triggerAtTime);
        // Only schedule ran, so the channel has to have been created by it.
        assertNotNull(activity.getSystemService(NotificationManager.class).getNotificationChannel(Notification.CHANNEL_ID));
    }

    @Test
    public void firedAlarmShowsTheNotification() throws Exception {
        Notification.schedule(7, 60, "Old", "Old text", "ic_notification");
        // The second schedule for 7 must win over the first, and code 8 uses the resource-id
        // overload with an empty title.
        Notification.schedule(7, 60, "Title", "Text", "ic_notification", "ic_notification");
        Notification.schedule(8, 60, "", "No title", R.drawable.ic_notification);
        fireAlarms();

        android.app.Notification shown = notifications().getNotification(7);
        Bundle extras = shown.extras;
        assertEquals("Title", extras.getCharSequence(android.app.Notification.EXTRA_TITLE).toString());
        assertEquals("Text", extras.getCharSequence(android.app.Notification.EXTRA_TEXT).toString());
        // The text also appears as big text, so the notification uses a big-text style.
        assertEquals("Text", extras.getCharSequence(android.app.Notification.EXTRA_BIG_TEXT).toString());
        assertEquals(R.drawable.ic_notification, shown.getSmallIcon().getResId());
        assertNotNull(shown.getLargeIcon());
        assertEquals("reminder", shown.getChannelId());
        // Tapping the notification opens the game's activity.
        assertEquals(MainActivity.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
        // A wake lock taken while the notification is shown is still held afterwards.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

        android.app.Notification untitled = notifications().getNotification(8);
        // An empty title is left unset rather than stored as empty text, and the five-argument
        // form gives no large icon.
        assertNull(untitled.extras.getCharSequence(android.app.Notification.EXTRA_TITLE));
        assertNull(untitled.getLargeIcon());
    }

    @Test
    public void cancelRemovesTheAlarmAndTheShownNotification() throws Exception {
        Notification.schedule(7, 60, "Title", "Text", "ic_notification");
        fireAlarms();
        assertNotNull(notifications().getNotification(7));

        // cancel has to clear both the pending alarm and the notification that is already shown.
        Notification.cancel(7);
        assertTrue(alarms().isEmpty());
        assertNull(notifications().getNotification(7));
    }
}
