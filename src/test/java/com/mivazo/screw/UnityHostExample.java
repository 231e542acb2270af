/*
 * Runs one scenario from start to end and prints each result instead of asserting it. It launches
 * the activity from the manifest's launch intent, schedules a reminder and fires its alarm by
 * hand, shows a dialog and presses a button, then prints the app and screen info. The main looper
 * is run after the alarm and after the click, because the broadcast delivery and the dialog's
 * click handling are queued there.
 */
package com.mivazo.screw;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import com.mivazo.screw.notification.Notification;
import com.mivazo.screw.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The example: does the host's part, as Unity would, and calls the plug-in as a game's scripts
 * do. Run it with mvn -B test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    @Test
    public void run() throws Exception {
        // Android starts the launcher activity of the manifest.
        Application app = RuntimeEnvironment.getApplication();
        // This is null if the manifest declares no launcher activity, and the print below then
        // fails.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(MainActivity.class, launch).setup();
        System.out.println("launched " + launch.getComponent().getClassName());

        // A reminder in an hour; then the hour passes and the alarm fires.
        Notification.schedule(1, 3600, "Come back", "Your screws are waiting", "ic_notification");
        // get(0) is the only alarm because nothing else was scheduled. Its trigger is the elapsed
        // time plus 3600 s, so the line prints a value 3,600,000 ms above now.
        ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms().get(0);
        System.out.println("alarm at " + alarm.triggerAtTime + " ms of elapsed time, now " + SystemClock.elapsedRealtime());
        // Sending the PendingIntent delivers the broadcast at once, without waiting for the
        // trigger time, and AlarmReceiver runs when the looper is idled.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Notification shown = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1);
        System.out.println("notification: " + shown.extras.getCharSequence(android.app.Notification.EXTRA_TITLE)
                + " / " + shown.extras.getCharSequence(android.app.Notification.EXTRA_TEXT));

        // A dialog whose answer comes back to the game object "Bootstrap".
        Utils.showAlertDialog("Quit?", "Your progress is saved.", "Quit", "Stay", "");
        // Presses "Stay", the negative button, so the stub prints dialog:1 for Bootstrap. The
        // empty third label leaves no neutral button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // With no qualifiers set this prints version 1 (1.0) and screen phone, as UtilsTest
        // asserts.
        System.out.println("version " + Utils.getAppVersionCode() + " (" + Utils.getAppVersionName() + "), screen "
                + Utils.screenType());
    }
}
